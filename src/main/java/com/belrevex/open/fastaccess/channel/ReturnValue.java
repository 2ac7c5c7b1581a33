/*
 * Generic envelope for a server reply with code, group, desc and a typed value. A reply counts as
 * successful when its code matches SUCCESS.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 服务端统一返回格式：code 为 SUCCESS 时成功
 */
public class ReturnValue<T> {
	public static final String SUCCESS = "SUCCESS";

	private String code;
	private String group;
	private String desc;
	private T value;

	public boolean isSuccess() {
		// The comparison ignores case, so "success" also passes, and a null code gives false
		// because the call is made on the constant.
		return SUCCESS.equalsIgnoreCase(code);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ReturnValue{code=" + code + ", group=" + group + ", desc=" + desc + ", value=" + value + "}";
	}
}
