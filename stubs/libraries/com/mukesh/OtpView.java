/*
 * Stand-in of the OtpView library (com.mukesh), which no registry here serves: the one-time-password
 * field the OTP screens look up and read. It is a plain EditText for digits.
 */
package com.mukesh;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {
    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
