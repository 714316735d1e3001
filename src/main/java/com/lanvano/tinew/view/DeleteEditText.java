/*
 * Compound input view that inflates an EditText with a delete button into this LinearLayout and
 * exposes setters for hint, input type, IME action and maximum length. The two-argument
 * constructor reads those four settings as raw attribute strings from layout XML and applies the
 * ones present; the three-argument constructor applies only the hint. Click and text-change
 * listeners from this package are attached in initViews.
 */
package com.lanvano.tinew.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;

public class DeleteEditText extends LinearLayout {

    EditText editText;
    ImageButton deleteButton;

    public DeleteEditText(Context context) {
        super(context);
        initViews();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each value is read as the literal attribute string under this namespace, or null when it
        // is absent.
        String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res",
                "hint");
        String inputType = attrs.getAttributeValue("http://schemas.android.com/apk/res",
                "inputType");
        String imeOptions = attrs.getAttributeValue("http://schemas.android.com/apk/res",
                "imeOptions");
        String maxLength = attrs.getAttributeValue("http://schemas.android.com/apk/res",
                "maxLength");
        // initViews must run before the setters, since each setter works on editText, which
        // initViews creates.
        initViews();
        if (hint != null) {
            setHint(hint);
        }
        if(inputType !=null){
            setInputType(inputType);
        }
        if(imeOptions != null){
            setInputIMEOptions(imeOptions);
        }
        if(maxLength!= null){
            // A maxLength value that is not a plain integer makes parseInt throw
            // NumberFormatException out of the constructor.
            setInputMaxLength(Integer.parseInt(maxLength));
        }
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res",
                "hint");
        initViews();
        // A null hint here clears any hint set in the inflated layout.
        setHint(hint);
    }

    private void initViews() {
        // Inflates with this as parent and attaches the layout, so the returned view is this
        // layout and the lookups below search its children.
        View view = View.inflate(ContextUtils.getContext(), R.layout.deleteedittext, this);
        editText = (EditText) view.findViewById(R.id.et);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        deleteButton = (ImageButton) view.findViewById(R.id.ib_delete);
        // The delete button starts visible only if the inflated text has non-blank content, e.g.
        // spaces alone keep it hidden.
        if(editText.getText().toString().trim().length()>0){
            deleteButton.setVisibility(View.VISIBLE);
        }
        else{
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
        editText.setOnClickListener(new EditTextClickListener(this));
        editText.addTextChangedListener(new DeleteTextWatcher(this));
    }

    public Editable getText(){
        // Returns the live Editable, so changes made to it show in the field.
        return editText.getText();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }
    public void setInputIMEOptions(String imeOptions) {
        // An unmatched value leaves the IME options unchanged.
        switch (imeOptions){
            case "none":
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case "next":
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "done":
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
    }
    public void setInputMaxLength(int maxLength) {
        // Replaces every existing input filter with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
    public void setInputType(String inputType) {
        switch (inputType){
            case "number":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "password":
                // password only masks the shown characters and keeps the current input type, while
                // the other cases replace the type; any unknown string resets it to plain text.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case "phone":
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }

    }
    public void setText(String text){
        try {
            editText.setText(text);
            // Moves the cursor to the end. A null text first clears the field and then throws at
            // length(), which the catch swallows.
            editText.setSelection(text.length());
            editText.setFocusable(true);

        } catch (Exception e) {

        }
    }
}
