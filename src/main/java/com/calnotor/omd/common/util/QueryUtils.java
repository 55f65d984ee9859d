/*
 * Turns a bean into the JSON query string of a remote request by keeping only the named, non-null
 * properties, and runs Bean Validation on a bean, either whole or by property name. Every
 * getInsert, getUpdate, getDelete and getQuery variant ends in pick. Both validate methods end in
 * check, which turns all violations into one Exception. One instance with one Validator is shared
 * through getInstance.
 */
package com.calnotor.omd.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.metadata.PropertyDescriptor;

/**
 * 类名称：QueryUtils
 * 内容摘要：生成远程服务的请求参数（JSON），校验参数对象
 */
public class QueryUtils {

	/**
	 * 单实例
	 */
	private static QueryUtils instance = null;

	/**
	 * 参数校验器
	 */
	private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

	/**
	 * Synchronized so that two first callers cannot both construct an instance.
	 */
	private static synchronized void initInstance(){
		if(instance == null){
			instance = new QueryUtils();
		}
	}

	/**
	 * 获取单实例
	 */
	public static QueryUtils getInstance(){
		if(instance == null){
			initInstance();
		}
		return instance;
	}

	/**
	 * 新增请求参数：指定字段中已赋值的部分
	 */
	public String getInsert(Object bean, String[] fields){
		return pick(bean, fields).toJSONString();
	}

	/**
	 * 修改请求参数，fields以逗号分隔
	 */
	public String getUpdate(Object bean, String fields){
		// Splits on bare commas, so "code, name" looks up " name" and drops it.
		return getInsert(bean, fields.split(","));
	}

	/**
	 * 删除请求参数，fields以逗号分隔
	 */
	public String getDelete(Object bean, String fields){
		return getInsert(bean, fields.split(","));
	}

	/**
	 * 查询请求参数，fields以逗号分隔
	 */
	public String getQuery(Object bean, String fields){
		return getInsert(bean, fields.split(","));
	}

	/**
	 * 分页查询请求参数：另带字段列表、排序、页码、行数及条件字段的值
	 */
	public String getQuery(Object bean, String fields, String order, int page, int rows, String whereFields){
		// The top level holds the picked fields plus fields, order, page and rows. The where
		// object holds the picked whereFields; for example, whereFields "token" gives
		// "where":{"token":...}.
		JSONObject query = pick(bean, fields.split(","));
		query.put("fields", fields);
		query.put("order", order);
		query.put("page", page);
		query.put("rows", rows);
		query.put("where", pick(bean, whereFields.split(",")));
		return query.toJSONString();
	}

	/**
	 * 校验参数对象的全部约束
	 */
	public void validateBean(Object bean) throws Exception{
		check(validator.validate(bean));
	}

	/**
	 * 只校验指定名称的属性；名称比较时忽略大小写和下划线，对象没有的名称跳过
	 */
	public void validateBeanForSpecified(Object bean, String[] names) throws Exception{
		// Violations are collected across all properties into one ordered set, so check reports
		// them together.
		Set<ConstraintViolation<Object>> violations = new LinkedHashSet<ConstraintViolation<Object>>();
		for (PropertyDescriptor property : validator.getConstraintsForClass(bean.getClass()).getConstrainedProperties()) {
			for (String name : names) {
				// normalize lets "ent_id" match a property entId. A name that matches no
				// constrained property is silently skipped, and the break keeps each property
				// validated at most once.
				if (normalize(name).equals(normalize(property.getPropertyName()))) {
					violations.addAll(validator.validateProperty(bean, property.getPropertyName()));
					break;
				}
			}
		}
		check(violations);
	}

	/**
	 * 取出对象中指定名称且已赋值的属性
	 */
	private JSONObject pick(Object bean, String[] names){
		JSONObject all = (JSONObject) JSON.toJSON(bean);
		JSONObject query = new JSONObject(true);
		for (String name : names) {
			if (all.get(name) != null) {
				query.put(name, all.get(name));
			}
		}
		return query;
	}

	private static String normalize(String name){
		return name.replace("_", "").toLowerCase();
	}

	/**
	 * 有违反约束时抛出异常，信息为各约束的提示
	 */
	private static void check(Set<ConstraintViolation<Object>> violations) throws Exception{
		if (violations.isEmpty()) {
			return;
		}
		StringBuilder message = new StringBuilder();
		for (ConstraintViolation<Object> violation : violations) {
			// Messages are joined with ";" in the set's iteration order; for example, two
			// violations give "帐号为空异常;密码为空异常".
			message.append(message.length() > 0 ? ";" : "").append(violation.getMessage());
		}
		throw new Exception(message.toString());
	}
}
