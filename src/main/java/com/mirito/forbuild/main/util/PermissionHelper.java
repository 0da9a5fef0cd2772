/*
 * requestPermissions stores the listener and the asked names, then takes one of three paths: all
 * already held, a rationale dialog first, or a direct ask. The paths meet in answer, which clears
 * the listener so a repeated result is dropped. ask routes through a retained RequestFragment when
 * the host is a FragmentActivity, otherwise through ActivityCompat, and then the screen itself
 * must forward its result to handleRequestPermissionsResult.
 */
package com.mirito.forbuild.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the listener the outcome: doAfterGrand at once when they
 * are all granted already, else after the user answers the system's request (doAfterDenied when
 * any is refused). When the system says an explanation is due, the rationale is shown first.
 * The answer reaches the helper by itself through a fragment without a view, so screens need not
 * forward onRequestPermissionsResult; those that do forward it (handleRequestPermissionsResult)
 * get the same single answer.
 */
public class PermissionHelper {

    /**
     * Used on both request routes; handleRequestPermissionsResult never checks the code, so any
     * result forwarded there is taken as this helper's answer.
     */
    private static final int REQUEST_CODE = 0x51;
    /**
     * Lets ask find a fragment added by an earlier call instead of adding a second one.
     */
    private static final String FRAGMENT_TAG = "permission_helper";

    public interface PermissionListener {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }

    private final Activity mActivity;
    /**
     * Set per request and cleared by answer; null means nothing is waiting, so later results are
     * ignored.
     */
    private PermissionListener mListener;
    /**
     * The names reported when the system hands back an empty permissions array, as it does when
     * the request is interrupted.
     */
    private String[] mPermissions;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void requestPermissions(String rationale, PermissionListener listener, final String... permissions) {
        mListener = listener;
        mPermissions = permissions;
        if (missing(permissions).isEmpty()) {
            // Already held: an all-granted array of the same length goes to answer, so
            // doAfterGrand runs before requestPermissions returns.
            answer(permissions, grants(permissions.length, PackageManager.PERMISSION_GRANTED));
            return;
        }
        boolean explain = false;
        for (String permission : missing(permissions)) {
            // One permission needing an explanation is enough for the dialog; for example, false
            // then true gives true.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
        }
        // The check is false on a first request and also after "don't ask again"; both go straight
        // to the system, which in the second case answers denied without showing anything.
        if (!explain) {
            ask(permissions);
            return;
        }
        // The dialog cannot be closed by back or an outside tap, only by one of its two buttons.
        new AlertDialog.Builder(mActivity)
                .setMessage(rationale)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(permissions);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports every asked name as denied, not only the missing ones.
                        answer(permissions, grants(permissions.length, PackageManager.PERMISSION_DENIED));
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** The system's answer, from the screen's onRequestPermissionsResult or from the helper's own fragment. */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        answer(permissions, grantResults);
    }

    private void ask(String[] permissions) {
        if (mActivity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            // The fragment's helper is repointed to this instance on each call, so a reused
            // fragment answers the latest helper.
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                // commitNow attaches the fragment at once, so requestPermissions below runs on an
                // added fragment; AllowingStateLoss lets it commit even after the activity saved
                // its state.
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            fragment.helper = this;
            fragment.requestPermissions(permissions, REQUEST_CODE);
        } else {
            // The result goes to the activity's onRequestPermissionsResult and reaches the
            // listener only if the screen calls handleRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE);
        }
    }

    /** Tells the listener once per request: granted when every asked permission is. */
    private void answer(String[] permissions, int[] grantResults) {
        PermissionListener listener = mListener;
        if (listener == null) {
            return;
        }
        // Cleared before calling out, so a second delivery of the same result, say from the
        // fragment and from a forwarding screen, finds null and returns.
        mListener = null;
        // A null or empty array counts as denied; otherwise every entry must be granted, so
        // granted then denied gives denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        String[] asked = permissions != null && permissions.length > 0 ? permissions : mPermissions;
        if (granted) {
            listener.doAfterGrand(asked);
        } else {
            listener.doAfterDenied(asked);
        }
    }

    private List<String> missing(String[] permissions) {
        List<String> out = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                out.add(permission);
            }
        }
        return out;
    }

    /**
     * Builds an array of n copies of one result code, shaped like the system's answer.
     */
    private static int[] grants(int n, int value) {
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = value;
        }
        return out;
    }

    /** Receives the system's answer for the helper. */
    public static class RequestFragment extends Fragment {
        PermissionHelper helper;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment is kept across configuration changes instead of being recreated.
            setRetainInstance(true);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Releases the helper, and with it the activity it holds; a result after this is
            // dropped by the null check below.
            helper = null;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (helper != null) {
                helper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
