/*
 * A row of single-character EditText boxes for entering a code. It moves the active box forward as
 * characters are typed and back on delete, and hands the joined text to a Listener once every box
 * holds a character. Only the box at currentPosition is enabled and shown with the focus
 * background. onTextChanged and onKey shift currentPosition by one and swap backgrounds between
 * neighbouring boxes, then afterTextChanged calls focus and checkAndCommit. onMeasure and onLayout
 * size and place the boxes themselves, at fixed spacing, instead of using LinearLayout's own
 * layout.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class VerificationCodeInput extends LinearLayout implements TextWatcher, View.OnKeyListener {
    private final static String TYPE_PASSWORD = "password";
    private final static String TYPE_TEXT = "text";

    private static final String TYPE_PHONE = "phone";

    private final static String TYPE_NUMBER = "number";

    /**
     * Box count; initViews, checkAndCommit and onMeasure all loop or multiply by it, and
     * checkAndCommit reads getChildAt(i) for each index below it, so it must match the number of
     * children.
     */
    private int box = 6;

    /**
     * These defaults are replaced in the constructor by screen-relative sizes: on a 1080 by 1920
     * screen each box is 60 by 384 px.
     */
    private int boxWidth = 120;

    private int boxHeight = 240;

    /**
     * Horizontal gap, used as the left and right margins and as spacing in onMeasure and onLayout.
     */
    private int childHPadding = 5;

    private int childVPadding = 5;

    private Listener listener;

    //输入框默认显示内容
    private String normal_txt = "-";

    /**
     * Set to TYPE_NUMBER and never changed, so initViews always takes the number branch.
     */
    private String inputType = TYPE_NUMBER;//设置输入类型


    private boolean focus = false;

    /**
     * Holds the same EditText objects as the children, in index order; currentPosition indexes
     * this list.
     */
    private List<EditText> mEditTextList = new ArrayList<EditText>();
    /**
     * Index of the one enabled box; it moves only by one step at a time and stays within 0 to
     * box-1.
     */
    private int currentPosition = 0;

    @SuppressWarnings("unused")
    private static final String TAG = "VerificationCodeInput";

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are computed before initViews, which reads them for every box's LayoutParams.
        boxWidth = AndroidUtil.getScreenPixWidth(context)/18;
        boxHeight = AndroidUtil.getScreenPixHeight(context)/5;
        initViews();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        for (int i = 0; i < box; i++) {
            EditText editText = new EditText(getContext());
            LayoutParams layoutParams = new LayoutParams(boxWidth, boxHeight);
            layoutParams.bottomMargin = childVPadding;
            layoutParams.topMargin = childVPadding;
            layoutParams.leftMargin = childHPadding;
            layoutParams.rightMargin = childHPadding;
            layoutParams.gravity = Gravity.CENTER;
            editText.setOnKeyListener(this);
            // Only the first box starts enabled and highlighted; the rest start disabled and show
            // the "-" hint.
            if (i == 0) {
                setBg(editText, true);
            } else {
                setBg(editText, false);
            }
            editText.setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_txt")));
            editText.setTextSize(25f);


            editText.setLayoutParams(layoutParams);
            editText.setGravity(Gravity.CENTER);
            // The phone type set here is then replaced by the inputType branch below.
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            // LengthFilter(1) keeps each box to one character, which onTextChanged and
            // checkAndCommit rely on.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            if (TYPE_NUMBER.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if(TYPE_PASSWORD.equals(inputType)){
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }else if(TYPE_TEXT.equals(inputType)){
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }else if(TYPE_PHONE.equals(inputType)){
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            editText.setId(i);
            editText.setEms(1);
            editText.addTextChangedListener(this);

            addView(editText, i);
            mEditTextList.add(editText);
        }

    }

    /**
     * 修改当前的焦点位置
     */
    private void focus() {
        // Requests focus on the first empty box, scanning from the left; if every box is full,
        // focus does not move.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final EditText childView = (EditText) getChildAt(i);
            if (childView.getText().length() < 1) {
                childView.requestFocus();
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private void setBg(EditText editText, boolean isHasFocus) {
        // The enabled state doubles as the focus state: disabled boxes cannot be tapped, so typing
        // goes only into the current box.
        editText.setEnabled(isHasFocus);
        if (!isHasFocus) {
            editText.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_verification_edit_bg_normal"));
            editText.setHint(normal_txt);
            editText.setHintTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));

        } else if (isHasFocus){
            editText.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_verification_edit_bg_focus"));
            editText.setHint("");
            editText.setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_txt")));
        }
    }


    /**
     * 检查是否填够了box个数，且回调中返回整合的String
     */
    private void checkAndCommit() {
        // Stops at the first empty box, so the listener fires only when all boxes are filled; six
        // boxes holding 1 to 6 yield "123456".
        final StringBuilder result = new StringBuilder();
        boolean finished = true;
        for (int i = 0; i < box; i++) {
            final EditText editText = (EditText) getChildAt(i);
            final String string = editText.getText().toString();
            if (string.length() == 0) {
                finished = false;
                break;
            } else {
                result.append(string);
            }
        }

        // With no listener set, a completed code is dropped.
        if (finished && listener != null) {
            listener.onComplete(result.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            childView.setEnabled(enabled);
        }
    }

    /**
     * 设置完成是的回调接口
     */
    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
        if (childCount > 0) {
            final View firstChild = getChildAt(0);
            int childHeight = firstChild.getMeasuredHeight();
            int childWidth = firstChild.getMeasuredWidth();
            childHeight += childVPadding * 2;
            // Width is box widths plus box+1 gaps: six boxes of 60 px with 5 px gaps give 60*6 +
            // 5*7 = 395 px, which resolveSize then limits to what the parent allows.
            int width = resolveSize(childWidth * box + childHPadding * (box + 1), widthMeasureSpec);
            int height = resolveSize(childHeight, heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            childView.setVisibility(VISIBLE);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();

            // 因为还要考虑间距，因此childHPadding要加上，而纵向依旧依赖于父容器
            childView.layout(i * (width + childHPadding), childVPadding,
                    i * (width + childHPadding) + width, height + childVPadding);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A character inserted at start 0, the only position in a one-character box, advances
        // currentPosition by one unless the last box is already current.
        if(start == 0 && count >=1){
            if(currentPosition != mEditTextList.size() -1){
                currentPosition +=1;
                mEditTextList.get(currentPosition).requestFocus();
                // The next box is enabled and the typed one disabled, so exactly one box stays
                // editable.
                setBg(mEditTextList.get(currentPosition),true);
                setBg(mEditTextList.get(currentPosition - 1),false);

            }
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after onTextChanged has already moved currentPosition; deletions leave an empty
        // editable and skip both calls.
        if (editable.length() != 0) {
            focus();
            checkAndCommit();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        EditText editText = (EditText)view;
        // Backspace in an empty current box steps back: the previous box becomes current and its
        // character is cleared. Only ACTION_DOWN counts, so one press moves one box. With three
        // boxes filled, currentPosition 3 becomes 2 and box 2 is emptied; that setText("") reports
        // count 0, so currentPosition does not advance again.
        if(keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0){
            int action = keyEvent.getAction();
            if(currentPosition != 0 && action == KeyEvent.ACTION_DOWN){
                --currentPosition;
                mEditTextList.get(currentPosition).requestFocus();
                setBg(mEditTextList.get(currentPosition),true);
                setBg(mEditTextList.get(currentPosition + 1),false);
                mEditTextList.get(currentPosition).setText("");
            }
        }


        // Returning false lets the EditText still handle the key itself.
        return false;
    }

    /**
     * 回调接口
     */
    public interface Listener {
        /**
         * Called with the joined box text each time an edit leaves every box filled.
         */
        public void onComplete(String content);
    }
}
