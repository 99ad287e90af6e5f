/*
 * Shows how far an anchor authentication has got as three step markers joined by two lines, plus a
 * title, a hint and a resubmit button. onCreate reads a step code from the bundle, plus a refusal
 * reason for step 3. It binds the views before attaching the listener and applying the step style,
 * because both of those use the view fields. The resubmit button is visible only for the refused
 * step. Tapping it opens the authentication form and closes this screen.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.xxlivebase.R;

public class ModXingXiuAuthenResultActivity extends BaseSimpleActivity implements View.OnClickListener {

    private TextView mStepOneState;
    private View mStepOneLine;
    private TextView mStepTwoState;
    private View mStepTwoLine;
    private TextView mStepThreeState;
    private TextView mBigErrorIcon;
    private TextView mAuthenResultTitle;
    private TextView mAuthenResultHint;
    private Button mXxAuthenResubmit;
    /**
     * Starts at 1 but is always overwritten in onCreate from the bundle.
     */
    private int mStep = 1;
    /**
     * Starts empty, so without a server reason the refused state falls back to the default failure
     * hint.
     */
    private String refuseReason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_xx_authentication_result_activity);
        actionBar.setTitle(getString(R.string.mod_xx_authen_result_title));
        // A missing key gives 2, so a caller that passes nothing sees the in-progress state.
        mStep = bundle.getInt("authen_step", 2);//1未开始2进行中3拒绝
        // The refusal reason is read only for step 3; the other states never show it.
        if (mStep == 3){
            refuseReason = bundle.getString("authen_refuse_reason");
        }
        initView();
        initListener();
        setStepUIState(mStep);
    }

    private void initView() {
        mStepOneState = findViewById(R.id.step_one_state);
        mStepOneLine = findViewById(R.id.step_one_line);
        mStepTwoState = findViewById(R.id.step_two_state);
        mStepTwoLine = findViewById(R.id.step_two_line);
        mStepThreeState = findViewById(R.id.step_three_state);
        mBigErrorIcon = findViewById(R.id.big_error_icon);
        mAuthenResultTitle = findViewById(R.id.authen_result_title);
        mAuthenResultHint = findViewById(R.id.authen_result_hint);
        mXxAuthenResubmit = findViewById(R.id.xx_authen_resubmit);
        // Hidden at start; only the refused case in setStepUIState makes it visible.
        mXxAuthenResubmit.setVisibility(View.GONE);
    }

    private void initListener(){
        mXxAuthenResubmit.setOnClickListener(this);
    }

    /**
     * 设置相应提示UI
     */
    private void setStepUIState(int step){
        // Each case sets every marker, line, text and the button, so the result does not depend on
        // an earlier state. Any other step value hits default and keeps the layout's own look,
        // with the button still hidden from initView.
        switch (step){
            // Step 1: only the first marker is filled blue, and both connecting lines are grey.
            case 1://1未开始
                mStepOneState.setText("1");
                mStepOneState.setTextColor(getResources().getColor(R.color.white));
                mStepOneState.setBackgroundResource(R.drawable.xx_solid_round_blue);
                mStepTwoState.setText("2");
                mStepTwoState.setTextColor(getResources().getColor(R.color.darkgrey));
                mStepTwoState.setBackgroundResource(R.drawable.xx_stoke_round_black);
                mStepThreeState.setText("3");
                mStepThreeState.setTextColor(getResources().getColor(R.color.darkgrey));
                mStepThreeState.setBackgroundResource(R.drawable.xx_stoke_round_black);
                mStepOneLine.setBackgroundColor(getResources().getColor(R.color.darkgrey));
                mStepTwoLine.setBackgroundColor(getResources().getColor(R.color.darkgrey));
                mBigErrorIcon.setVisibility(View.GONE);
                mAuthenResultTitle.setText(R.string.authen_submit_success_title);
                mAuthenResultHint.setText(R.string.authen_submit_success_hint);
                mXxAuthenResubmit.setVisibility(View.GONE);
                break;
            // Step 2: the first marker shows the yes symbol with an outline, the second is filled
            // as active, and only the first line takes the result colour.
            case 2://2进行中
                mStepOneState.setText(R.string.state_yes_sambol);
                mStepOneState.setTextColor(getResources().getColor(R.color.authen_result_color));
                mStepOneState.setBackgroundResource(R.drawable.xx_stoke_round_blue);
                mStepTwoState.setText("2");
                mStepTwoState.setTextColor(getResources().getColor(R.color.white));
                mStepTwoState.setBackgroundResource(R.drawable.xx_solid_round_blue);
                mStepThreeState.setText("3");
                mStepThreeState.setTextColor(getResources().getColor(R.color.darkgrey));
                mStepThreeState.setBackgroundResource(R.drawable.xx_stoke_round_black);
                mStepOneLine.setBackgroundColor(getResources().getColor(R.color.authen_result_color));
                mStepTwoLine.setBackgroundColor(getResources().getColor(R.color.darkgrey));
                mBigErrorIcon.setVisibility(View.GONE);
                mAuthenResultTitle.setText(R.string.authen_submit_success_title);
                mAuthenResultHint.setText(R.string.authen_submit_success_hint);
                mXxAuthenResubmit.setVisibility(View.GONE);
                break;
            // Step 3: the first two markers show the yes symbol, the third shows the no symbol in
            // the error colour, the second line turns to the error colour, and the large error
            // icon appears.
            case 3://3拒绝
                mStepOneState.setText(R.string.state_yes_sambol);
                mStepOneState.setTextColor(getResources().getColor(R.color.authen_result_color));
                mStepOneState.setBackgroundResource(R.drawable.xx_stoke_round_blue);
                mStepTwoState.setText(R.string.state_yes_sambol);
                mStepTwoState.setTextColor(getResources().getColor(R.color.authen_result_color));
                mStepTwoState.setBackgroundResource(R.drawable.xx_stoke_round_blue);
                mStepThreeState.setText(R.string.state_no_sambol);
                mStepThreeState.setTextColor(getResources().getColor(R.color.authen_error_color));
                mStepThreeState.setBackgroundResource(R.drawable.xx_stoke_round_red);
                mStepOneLine.setBackgroundColor(getResources().getColor(R.color.authen_result_color));
                mStepTwoLine.setBackgroundColor(getResources().getColor(R.color.authen_error_color));
                mBigErrorIcon.setVisibility(View.VISIBLE);
                mAuthenResultTitle.setText(R.string.authen_callback_fail_title);
                // A refusal reason from the server takes priority over the generic failure hint.
                if (!Util.isEmpty(refuseReason)){
                    mAuthenResultHint.setText(refuseReason);
                }else {
                    mAuthenResultHint.setText(R.string.authen_callback_fail_hint);
                }
                mXxAuthenResubmit.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the authentication form through Go2Util by module and page name. It then finishes
        // this screen, so going back from the form does not return to the old result.
        if (id == R.id.xx_authen_resubmit) {
            Go2Util.startDetailActivity(mContext, "xxlive", "ModXingXiuAuthentication", null, null);
            finish();
        }
    }

    /**
     * Left empty, so this base-class callback does nothing on this screen.
     */
    @Override
    public void left2Right() {

    }

    /**
     * Left empty as well, for the same reason as left2Right.
     */
    @Override
    public void right2Left() {

    }
}
