package com.fenvotec.dvir.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;

/**
 * EditText with the input checks the forms use.
 */
public class EditText extends android.widget.EditText
{
    public EditText(Context context)
    {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /** True when the text is empty after trimming. */
    public boolean isEmpty()
    {
        return getText() == null || getText().toString().trim().length() == 0;
    }

    /** True when the trimmed text is an e-mail address. */
    public boolean isValidEmail()
    {
        return !isEmpty() && Patterns.EMAIL_ADDRESS.matcher(getText().toString().trim()).matches();
    }
}
