/*
 * Shows the paid screen with a single return button. The button takes focus at once, so the
 * remote's OK ends the pay activity through finishWithResult with result -1 and code "0".
 */
package com.selnolix.tvpay.pay;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnolix.kkuserpay.R;

/**
 * Tells that the order is paid; its button (like Back) returns to the app with ret_code "0".
 */
public class PaySuccessFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_success, container, false);
		Button returnButton = (Button) view.findViewById(R.id.btn_pay_success_return);
		// Tagged button_focus, the same way PayFragment tags its channel buttons.
		returnButton.setTag(R.id.track_type, "button_focus");
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PayActivity) getActivity()).finishWithResult(-1, "0", "支付成功");
			}
		});
		// Requested here so OK reaches the button without any key to move focus first.
		returnButton.requestFocus();
		return view;
	}
}
