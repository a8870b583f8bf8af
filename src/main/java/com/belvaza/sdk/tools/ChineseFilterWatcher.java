/*
 * A TextWatcher that removes every match of a regex from an EditText after each edit, trims
 * leading and trailing whitespace, and then hands the result to the subclass through
 * onTextFiltered. The default pattern matches CJK ideographs from U+4E00 to U+9FA5, and spaces.
 */
package com.belvaza.sdk.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class ChineseFilterWatcher implements TextWatcher {

    private EditText editText = null;
    private String defaultPattern = "[\u4e00-\u9fa5 ]";
    private String pattern;

    public ChineseFilterWatcher(EditText editText) {
        this.editText = editText;
        this.pattern = defaultPattern;
    }

    public ChineseFilterWatcher(EditText editText,String pattern) {
        this.editText = editText;
        this.pattern = pattern;
    }

    private String removeMatches(String pattern, String s) {
        return s.replaceAll(pattern,"");
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String originStr = s.toString();

        String newStr = removeMatches(pattern,originStr);


        // The watcher is detached while the text is replaced, because s.replace would otherwise
        // call afterTextChanged on this watcher again and recurse.
        editText.removeTextChangedListener(this);
        s.replace(0, s.length(), newStr.trim());
        editText.addTextChangedListener(this);

        onTextFiltered(s);
    }

    /**
     * 去除匹配内容（默认为汉字、空格）后的结果，需要子类自己操作editText
     */
    public abstract void onTextFiltered(Editable filteredS);
}
