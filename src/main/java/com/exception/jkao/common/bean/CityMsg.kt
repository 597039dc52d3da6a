/*
 * Event carrying a type code and an optional city.
 */
package com.exception.jkao.common.bean

class CityMsg(var type: Int, var cityListBean: CityListBean?) {
    /**
     * A message built from only a city gets type 0.
     */
    constructor(cityListBean: CityListBean?) : this(0, cityListBean)
}
