/*
 * Plain holder for one answer's content, option and tx text.
 */
package com.exception.jkao.common.bean

class AnswerBean(var content: String, var option: String, var tx: String) {

}
