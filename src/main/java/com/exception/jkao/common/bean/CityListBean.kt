/*
 * City entry for an indexable list. The list indexes it by its Chinese city name, city_cn, and
 * stores the generated pinyin back on it. Two entries count as equal when their city_id values
 * match without regard to case.
 */
package com.exception.jkao.common.bean

import me.yokeyword.indexablerv.IndexableEntity

class CityListBean : IndexableEntity {
    var city_id: String? = null
    var city_cn: String? = null
    var province_cn: String? = null
    var district_cn: String? = null
    var pinyin: String? = null
    /**
     * The index field is city_cn, so setFieldIndexBy overwrites the city name itself.
     */
    override fun getFieldIndexBy(): String? {
        return city_cn
    }

    override fun setFieldIndexBy(indexField: String?) {
        city_cn = indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || this.javaClass != other.javaClass) {
            return false
        }

        val bean = other as CityListBean
        // Two null ids are equal. A null id never equals a non-null one, so "BJ" equals "bj".
        return city_id == bean.city_id || city_id.equals(bean.city_id, ignoreCase = true)

    }

    /**
     * A null id hashes to 0.
     */
    override fun hashCode(): Int {
        // Like equals, only city_id counts, whatever its case.
        return city_id?.lowercase().hashCode()
    }
}
