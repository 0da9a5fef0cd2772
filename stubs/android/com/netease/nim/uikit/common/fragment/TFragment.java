/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit base fragment.
 */
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public class TFragment extends Fragment {
}
