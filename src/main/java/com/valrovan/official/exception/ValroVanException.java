/*
 * An exception that carries an integer error code and the printed stack trace of its cause. The
 * constructors that take a cause also log the code, the message and the trace. When the context
 * reports a successful init with is_all_log set, they also pass the same text, the current time
 * and the network type to CollectInfoManager.saveBugInfo. The url variant adds the url and the
 * access token from the init result to the saved text, and skips saving when the url contains
 * REPORT_BUG.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ValroVanException extends Exception
{
	private static final long serialVersionUID = 7464984620424861154L;
	
	private static final String TAG = ValroVanException.class.getSimpleName();
	
	/** 错误码 */
	protected int mErrorCode = 0;
	
	/**
	 * 堆栈信息
	 */
	protected String mStackTraceMsg = "";

	/**
	 * Only records the code and message; nothing is logged or reported, and getStackTraceMsg()
	 * returns the field's initial value.
	 */
	public ValroVanException(int errorCode, String errorMessage)
	{
		super(errorMessage);

		mErrorCode = errorCode;
	}
	
	public ValroVanException(int errorCode, String errorMessage, String url, Throwable e)
	{
		super(errorMessage);
		
		mErrorCode = errorCode;

		mStackTraceMsg = getStackTraceMsg(e);
		
		// Reading the token is guarded so that a missing init result leaves the token at its
		// initial value instead of failing the constructor.
		String accessToken = "";
		try
		{
			accessToken = ValroVanContext.initResultBean.access_token;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		String errorInfo = "errorCode:" + errorCode + ", " + errorMessage + ", " + url + ", "
				+ accessToken + ", " + mStackTraceMsg;

		// The logged line leaves out the access token that errorInfo carries.
		LogUtil.Info.i(TAG, "errorCode:" + errorCode + ", " + errorMessage + ", " + url + ", "
				+ mStackTraceMsg);

		// Errors from the bug report request itself are not reported again
		if(ValroVanContext.isInitSucc() == true && ValroVanContext.initResultBean.is_all_log
				&& url.contains(Constant.Api.REPORT_BUG) == false)
		{
			CollectInfoManager.getInstance().saveBugInfo(ValroVanContext.context,
					errorInfo,
					String.valueOf(System.currentTimeMillis()),
					String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)),
					false);
		}
	}
	
	public ValroVanException(int errorCode, String errorMessage, Throwable e)
	{
		super(errorMessage);
		
		mErrorCode = errorCode;
		
		mStackTraceMsg = getStackTraceMsg(e);
		
		String errorInfo = "errorCode:" + errorCode + ", " + errorMessage + ", " + mStackTraceMsg;

		LogUtil.Info.i(TAG, errorInfo);
		
		if(ValroVanContext.isInitSucc() == true && ValroVanContext.initResultBean.is_all_log)
		{
			CollectInfoManager.getInstance().saveBugInfo(ValroVanContext.context,
					errorInfo,
					String.valueOf(System.currentTimeMillis()),
					String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)),
					false);
		}
	}
	
	public int getErrorCode()
	{
		return mErrorCode;
	}
	
	/**
	 * 获取堆栈信息
	 */
	public String getStackTraceMsg()
	{
		return mStackTraceMsg;
	}
	
	@Override
	public String toString(){
		// The stack trace text is not included here; callers read it through getStackTraceMsg().
		return "errorCode:"+mErrorCode+"\n"+"errorMessage:"+getMessage();
	}
	
	/**
	 * Prints the full trace of e, including its causes, into an in-memory writer and returns that
	 * text; e must not be null, since printStackTrace is called on it directly.
	 */
	public String getStackTraceMsg(Throwable e)
	{
		String msg = "";

		StringWriter writer = new StringWriter();

		PrintWriter pw = new PrintWriter(writer);

		e.printStackTrace(pw);

		msg = writer.toString();

		return msg;
	}
}
