/*
 * Lets subclasses validate a parameter bean through the shared QueryUtils instance, either every
 * constraint or only the named properties, throwing one Exception that joins the violation
 * messages with ";".
 */
package com.calnotor.amp.sso.component;

import com.calnotor.omd.common.util.QueryUtils;

/**
 * 类名称：BaseComponent
 * 内容摘要：组件基类，提供参数对象校验
 */
public class BaseComponent {

	/**
	 * 校验参数对象的全部约束
	 */
	protected void validateBean(Object bean) throws Exception{
		QueryUtils.getInstance().validateBean(bean);
	}

	/**
	 * 只校验指定名称的属性
	 */
	protected void validateBeanForSpecified(Object bean, String... names) throws Exception{
		QueryUtils.getInstance().validateBeanForSpecified(bean, names);
	}
}
