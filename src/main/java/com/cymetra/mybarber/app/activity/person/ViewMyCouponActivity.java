/*
 * Displays the details of one coupon passed in by the list screen. initView binds the text views
 * and hides the action button, then initData reads the coupon from the intent and fills them in.
 * initView must run first, because initData writes into the views it assigns.
 */
package com.cymetra.mybarber.app.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.CouponInfo;

import java.text.SimpleDateFormat;

/**
 * 查看优惠详情
 *
 */
public class ViewMyCouponActivity extends BaseActivity{

	private TextView couponTitle;
	private TextView couponShop;
	private TextView couponBarber;
	private TextView couponTime;
	private TextView couponPerson;
	private TextView couponContent;
	private Button btn;//优惠详情中不显示按钮
	private TextView title;
	private CouponInfo couponInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_my_coupon);
		initView();
		initData();
	}
	
	private void initView(){
		couponTitle = (TextView) findViewById(R.id.couponTitle);
		couponShop = (TextView) findViewById(R.id.couponShop);
		couponBarber = (TextView) findViewById(R.id.couponBarber);
		couponTime = (TextView) findViewById(R.id.couponTime);
		couponPerson = (TextView) findViewById(R.id.couponNumber);
		couponContent = (TextView) findViewById(R.id.couponContent);
		btn = (Button) findViewById(R.id.couponBtn);
		btn.setVisibility(View.GONE);
		
	}

	private void initData(){
		// The coupon must be present as a Serializable extra under this key;
		// ViewMyBarberCouponActivity puts it there.
		couponInfo = (CouponInfo) getIntent().getSerializableExtra("couponInfo");
		couponTitle.setText(couponInfo.getTitle());
		couponShop.setText(couponInfo.getShopName());
		couponBarber.setText(couponInfo.getNickName());
		// Both ends of the validity range are formatted as year-month-day and joined into a single
		// line.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String startTime = sdf.format(couponInfo.getStartTime());
		String endTime = sdf.format(couponInfo.getEndTime());
		couponTime.setText("有效期"+startTime+"到"+endTime);
		// The count is followed by the download suffix, e.g. 12 gives "12人下载".
		couponPerson.setText(couponInfo.getPerson()+"人下载");
		couponContent.setText(couponInfo.getDescription());
	}
	
}
