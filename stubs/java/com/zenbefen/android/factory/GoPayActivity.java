// Stand-in for the payment screen (the BeeCloud billing service): no payment is made; every order answers unpaid.
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class GoPayActivity extends Activity {
    /** The result extra: "unpaid" for every order. */
    public static final String PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle order = getIntent().getBundleExtra("extra");
        Intent result = new Intent();
        result.putExtra(PAY_RESULT, "unpaid");
        result.putExtra("ORDER_NUMBER", order != null ? order.getString("ORDER_NUMBER") : null);
        setResult(RESULT_CANCELED, result);
        Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
        finish();
    }
}
