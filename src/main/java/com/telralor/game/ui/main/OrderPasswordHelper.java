/*
 * Tracks edits to one password field: bind attaches a watcher that sets changed on any text
 * change, setPassword loads a value and clears the flag, and isUnchanged reports it. bind must run
 * before setPassword, which uses edit.
 */
package com.telralor.game.ui.main;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps a password field: whether the user has changed it since setPassword, and an optional
 * view whose tap shows or hides the password.
 */
public class OrderPasswordHelper {
    private EditText edit;
    private boolean changed;

    public void bind(final EditText edit, View showView) {
        this.edit = edit;
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changed = true;
            }
        });
        if (showView != null) {
            // XOR flips only the password-variation bit of the input type, so each tap alternates
            // between hidden and shown text.
            showView.setOnClickListener(v -> edit.setInputType(edit.getInputType() ^ InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }
    }

    public void setPassword(String password) {
        edit.setText(password);
        // Cleared after setText because setText itself fires the watcher, which sets changed to
        // true.
        changed = false;
    }

    public boolean isUnchanged() {
        return !changed;
    }
}
