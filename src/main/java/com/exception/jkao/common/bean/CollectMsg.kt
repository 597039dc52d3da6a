package com.exception.jkao.common.bean

/**
 * 收藏或者取消收藏发送的消息
 * */
class CollectMsg(var iscollect: Int) {


}
