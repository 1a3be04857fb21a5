/*
 * Collects a user's hair and face traits from radio buttons and submits them to the server as
 * JSON. Each click handler maps a button id to an entry in the matching GlobalData.PersonFeature
 * array and stores it in a field. submit then packs all five fields into a MyFeature inside a
 * SetMyFeatureRequest and posts it asynchronously, with this activity as the callback.
 */
package com.cymetra.mybarber.app.activity;

import android.os.Bundle;
import android.view.View;

import com.cymetra.app.lib.global.GlobalData;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.task.TaskUtils;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.model.MyFeature;
import com.cymetra.mybarber.app.network.request.SetMyFeatureRequest;
import com.google.gson.Gson;

public class SetPersonFeatureActivity extends BaseActivity implements ICallBack<String>
{

	/**
	 * -1 means no choice has been made; submit sends -1 for any trait the user never tapped.
	 */
	private int hairAmount = -1;
	private int hairQuality = -1;
	private int hairSolidy = -1;
	private int hairFlex = -1;
	private int faceType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_person_feature);
	}
	
	/**
	 * Maps the three amount buttons, in order, to entries 0 to 2 of HairAmount; an unknown id
	 * leaves the field unchanged.
	 */
	public void setHariAmount(View v) 
	{  
	        switch (v.getId()) 
	        {  
	            case R.id.rb_hair_little: 
	            	hairAmount = GlobalData.PersonFeature.HairAmount[0];
	                break;  	  
	            case R.id.rb_hair_normal:
	            	hairAmount = GlobalData.PersonFeature.HairAmount[1];
	                break;  	  
	            case R.id.rb_hair_more:  
	            	hairAmount = GlobalData.PersonFeature.HairAmount[2];
	                break;  
	        }  
	}   
	public void setHairQuality(View v) 
	{  
	        switch (v.getId())
	        {  
	            case R.id.rb_hair_soft: 
	            	hairQuality = GlobalData.PersonFeature.HairQuality[0];
	                break;  	  
	            case R.id.rb_hair_sh:
	            	hairQuality = GlobalData.PersonFeature.HairQuality[1];
	                break;  	  
	            case R.id.rb_hair_hard:  
	            	hairQuality = GlobalData.PersonFeature.HairQuality[2];
	                break;  
	        }  
	}
	public void setHairSolidy(View v) 
	{  
	        switch (v.getId()) 
	        {  
	            case R.id.rb_hair_thin: 
	            	hairSolidy = GlobalData.PersonFeature.HairSolidy[0];
	                break;  	  
	            case R.id.rb_hair_tt:
	            	hairSolidy = GlobalData.PersonFeature.HairSolidy[1];
	                break;  	  
	            case R.id.rb_hair_thick:  
	            	hairSolidy = GlobalData.PersonFeature.HairSolidy[2];
	                break;  
	        }  
	}
	public void setHairFlex(View v)
	{  
	        switch (v.getId())
	        {  
	            case R.id.rb_hair_fragile: 
	            	hairFlex = GlobalData.PersonFeature.HairFlexible[0];
	                break;  	  
	            case R.id.rb_hair_flexgeneral:
	            	hairFlex = GlobalData.PersonFeature.HairFlexible[1];
	                break;  	  
	            case R.id.rb_hair_tough:  
	            	hairFlex = GlobalData.PersonFeature.HairFlexible[2];
	                break;  
	        }  
	}
	/**
	 * Five face buttons map to FaceType entries 0 to 4; for example, rb_face_oval stores
	 * FaceType[3].
	 */
	public void setFaceType(View v) 
	{  
	        switch (v.getId()) 
	        {  
	            case R.id.rb_face_circle: 
	            	faceType = GlobalData.PersonFeature.FaceType[0];
	                break;  	  
	            case R.id.rb_face_egg:
	            	faceType = GlobalData.PersonFeature.FaceType[1];
	                break;  	  
	            case R.id.rb_face_square:  
	            	faceType = GlobalData.PersonFeature.FaceType[2];
	                break;  
	            case R.id.rb_face_oval:
	            	faceType = GlobalData.PersonFeature.FaceType[3];
	                break;  	  
	            case R.id.rb_face_rhombus:  
	            	faceType = GlobalData.PersonFeature.FaceType[4];
	                break; 
	        }  
	}
	
	
	/**
	 * Writes the same field with the same mapping as setHairFlex, so either handler gives the same
	 * result.
	 */
	public void setHairFlexible(View v)
	{  
	        switch (v.getId())
	        {  
	            case R.id.rb_hair_fragile: 
	                hairFlex = GlobalData.PersonFeature.HairFlexible[0];			 
	                break;  	  
	            case R.id.rb_hair_flexgeneral:
	            	hairFlex = GlobalData.PersonFeature.HairFlexible[1];		
	                break;  	  
	            case R.id.rb_hair_tough:  
	            	hairFlex = GlobalData.PersonFeature.HairFlexible[2];
	                break;  
	        }  
	}
	
	public void submit(View v)
	{
		SetMyFeatureRequest request = new SetMyFeatureRequest();
		// The account comes from accountInfo, so this must only run while an account is loaded.
		request.setAccount(BarberApplication.accountInfo.getAccount());
		MyFeature myFeature = new MyFeature();
		myFeature.setFaceType(faceType);
		myFeature.setHairAmount(hairAmount);
		myFeature.setHairFlex(hairFlex);
		myFeature.setHairQuality(hairQuality);
		myFeature.setHairSolidy(hairSolidy);
		request.setFeatures(myFeature);
		
		Gson gs = new Gson();
		String params = gs.toJson(request);
		// The JSON is posted to the web path plus "/mobile/MobileService" with action "334", and
		// the reply is delivered to callBack.
		TaskUtils.doNetAsync(SetPersonFeatureActivity.this, com.cymetra.app.lib.protocol.NetProtocol.NetApp.Web_Path + "/mobile/MobileService", "334",params, "", "数据提交服务器中", 
				SetPersonFeatureActivity.this, true, false);		
	}

	/**
	 * The reply arrives here but is not acted on, so nothing on screen changes after a submit.
	 */
	@Override
	public void callBack(String actionType, String callBackValue)
	{
		
	}
}
