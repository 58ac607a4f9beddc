/*
 * Plain stand-in for the pay-cash screens of the TV platforms that cn.lanbedor.ibst's PayUtils
 * starts for result (Damai 1, Dangbei 2, Huan 3, Dangbei on YunOS 4). No platform store runs
 * here: the screen closes at once, cancelled, with the answer of an unpaid order in each form the
 * fragments' onActivityResult reads (payCashResult for 1, back for 2 and 4, state for 3). Nothing
 * is ever paid.
 */
package paycash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayCashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("payCashResult", "{\"code\":\"N000001\",\"message\":\"支付已取消\"}");
        answer.putExtra("back", 0);
        answer.putExtra("state", 0);
        setResult(RESULT_CANCELED, answer);
        finish();
    }
}
