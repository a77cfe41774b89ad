/*
 * Connects the channel SDK to the game. init runs the base setup and then PASS.init, whose
 * completion callback stores the result and reports it to SdkManager. UnityInitFinished repeats
 * that report once Unity is up. Login and Logout log the call, and Pay logs it and then reads the
 * order fields from the info map.
 */
package com.brimemex.lingxiao.sdkmodule;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import vng.com.sdk.PASS;

public class SdkModuleChannel extends SdkModuleBase implements ISdkModuleChannel
{
	protected boolean isSdkInitSuccess = false;

	@Override
	public void init(String applicationId, MainActivity activity)
	{
		super.init(applicationId, activity);
		// The login/payment SDK starts with the channel; Unity hears of it when it is ready.
		PASS.init(activity, new ArrayList<String>(), () -> onSdkInitFinished(true));
	}

	/**
	 * Shared by the PASS completion callback, which passes true; the stored flag is what
	 * UnityInitFinished later checks before reporting again.
	 */
	protected void onSdkInitFinished(boolean isSuccess)
	{
		isSdkInitSuccess = isSuccess;
		SdkManager.getInstance().onSdkInitFinished(isSuccess);
	}

	// Unity 初始化完成后，若 SDK 已初始化成功则再次通知
	@Override
	public void UnityInitFinished()
	{
		if (isSdkInitSuccess)
		{
			SdkManager.getInstance().onSdkInitFinished(isSdkInitSuccess);
		}
	}

	@Override
	public int GetChannelId()
	{
		return 0;
	}

	@Override
	public int GetSubChannelId()
	{
		return 0;
	}

	@Override
	public String GetChannelName()
	{
		return "";
	}
	
	@Override
	public void Login()
	{
		logPhone("Login");
		// TODO
	}
	
	@Override
	public void Logout()
	{
		logPhone("Logout");
		// TODO
	}
	
	@Override
	public void Pay(Map<String, Object> info)
	{
		logPhone("Pay");
		// Unity's order map must hold these keys with these types: amount has to be a BigDecimal,
		// otherwise the cast throws ClassCastException, and a missing amount throws
		// NullPointerException on doubleValue.
		String orderId = (String) info.get("orderId");
		double totalPrice = ((BigDecimal) info.get("amount")).doubleValue();
		String goodsName = (String) info.get("productName");
		String goodsId = (String) info.get("productId");
		String jsonparam = (String) info.get("productDesc");

//扩充支付透传参数
		jsonparam = (String) info.get("jsonparam");
		String callbackUrl = (String)info.get("callbackUrl");

		// TODO
	}
}
