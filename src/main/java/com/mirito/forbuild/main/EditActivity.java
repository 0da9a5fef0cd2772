/*
 * A one-field text editor: onCreate fills ed_text from the "text" extra, and the done button
 * returns the whole current text, even when unchanged or empty.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.forbuild.R;

/**
 *@描述 编辑文字内容
 * Opens with the caller's "text" and hands the edited text back as "newtext" with result code 8
 * (AddJiaoDi, NewAddTaskActivity). Back leaves without a result.
 */
public class EditActivity extends BaseActivity {

    /**
     * The result code callers check before taking the edited text.
     */
    private static final int RESULTCODE = 8;
    private EditText ed_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);
        ((TextView) findViewById(R.id.toolbar_text)).setText(R.string.edit_title);
        TextView done = (TextView) findViewById(R.id.toolbar_right);
        done.setText(R.string.edit_done);
        ed_text = (EditText) findViewById(R.id.ed_text);
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            ed_text.setText(text);
            // Puts the cursor after the last character so typing continues the old text.
            ed_text.setSelection(text.length());
        }
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Intent carries only newtext; nothing else from the caller's intent is
                // echoed back.
                Intent intent = new Intent();
                intent.putExtra("newtext", ed_text.getText().toString());
                setResult(RESULTCODE, intent);
                finish();
            }
        });
    }
}
