/*
 * Holds fixed Chinese user-facing texts: prompts, button labels and error messages. The fields are
 * typed CharSequence, not String, so they are not compile-time constants and callers read them at
 * run time instead of inlining them.
 */
package com.alravan.util;

public final class TextConstants {
	//文本常量类
	public final static CharSequence loginFailedRetry = "登录失败，再试一次吧！";
	public final static CharSequence loginFailedAccountDisabled = "登录失败，账户被禁用...";
	/**
	 * The trailing space is part of the shown text.
	 */
	public final static CharSequence criteriaUpdated = "修改成功，明天起会按新的条件推荐 ";
	public final static CharSequence pressBackAgainToExit = "再按一次返回键退出";
	/**
	 * The age rule appears only in the text; nothing here enforces it.
	 */
	public final static CharSequence selectBirthDate = "请选择出生年月日（大于18岁）";
	public final static CharSequence keepSecret = "保密";
	public final static CharSequence avatarRejectedCannotChat = "头像没通过审核，不能发起新的聊天。快去更新一下头像吧";
	public final static CharSequence avatarRejectedCannotSend = "头像没通过审核，不能发送传情。快去更新一下头像吧";
	public final static CharSequence confirmResetSearchCriteria = "确认想要清空现有内容、恢复成系统默认搜索条件吗？";
	public final static CharSequence goUpload = "去上传";
	public final static CharSequence maybeLater = "下次再说";
	public final static CharSequence confirm = "确认";
	public final static CharSequence cancel = "取消";
	public final static CharSequence unsavedChangesPrompt = "你更改了内容哟，要不要保存？";
	public final static CharSequence save = "保存";
	public final static CharSequence noThanks = "不用了";
	public final static CharSequence loadDataFailed = "加载数据失败，请重新打开应用";
	
}
