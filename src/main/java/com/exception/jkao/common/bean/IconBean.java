/*
 * Declares an empty class with no fields, no methods and only the implicit constructor.
 */
package com.exception.jkao.common.bean;

public class IconBean {
}
