/*
 * Builds the content of a QMUI dialog that collects a username, a password, a repeated password
 * and a mobile number. onBuildContent inflates the form and binds the four EditText fields. The
 * getters and setters only reach the form after that. Before it, every getter returns an empty
 * string and both setters do nothing.
 */
package com.melsaria.powermanager.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.melsaria.powermanager.R;

/**
 * 插入用户对话框
 */

public class InsertUserDialogBuilder extends QMUIDialog.AutoResizeDialogBuilder {

    public InsertUserDialogBuilder(Context context) {
        super(context);
    }

    private EditText username;
    private EditText password;
    private EditText repeatPassword;
    private EditText mobile;

    public String getUsername(){
        // The text is trimmed, so a field holding only spaces reads as an empty string.
        return username != null?username.getText().toString().trim():"";
    }

    public void setUsername(String name){
        // A null or empty name is ignored, which leaves whatever the field already holds.
        if(!TextUtils.isEmpty(name) && username != null){
            username.setText(name);
        }
    }

    public String getPassword(){
        return password != null?password.getText().toString().trim():"";
    }

    public String getRepeatPassword(){
        return repeatPassword != null?repeatPassword.getText().toString().trim():"";
    }

    public String getMobile(){
        return mobile != null?mobile.getText().toString().trim():"";
    }


    public void setMobile(String phone){
        if(!TextUtils.isEmpty(phone) && mobile != null){
            mobile.setText(phone);
        }
    }

    @Override
    public View onBuildContent(@NonNull QMUIDialog dialog, @NonNull Context context) {
        // No parent is passed, so the layout is inflated on its own and the returned view becomes
        // the dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_insert_user_layout, null, false);
        username = view.findViewById(R.id.username_et);
        password = view.findViewById(R.id.password_et);
        repeatPassword = view.findViewById(R.id.repeat_password_et);
        mobile = view.findViewById(R.id.mobile_et);
        return view;
    }
}
