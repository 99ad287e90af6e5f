package cn.zenbefen.base.constants;

/**
 * 事件常量
 * 
 */
public class EventConstants {
	
	/**
	 * 支付成功的事件
	 */
	public static final int PAY_SUCCESS = 1;
	
	/**
	 * 添加直播预约的事件
	 */
	public static final int ADD_LIVE_BOOKING = 2;
	
	/**
	 * 个人信息中修改昵称的事件
	 */
	public static final int EDIT_NICKNAME = 3;
	
	/**
	 * 个人信息中修改签名的事件
	 */
	public static final int EDIT_SIGN = 4;
	
	/**
	 * 个人信息中修改头像的事件
	 */
	public static final int EDIT_AVATAR = 5;
}
