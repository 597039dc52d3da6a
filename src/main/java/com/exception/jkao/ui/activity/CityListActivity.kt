/*
 * Lets the user choose a city from the citys_list table of a bundled database, shown as an indexed
 * list with a grid of hot cities at the top and a search overlay above it. initAdpter loads every
 * row into cityList through initCity, and that one list feeds the indexed list, the hot-city grid
 * and the search. Typing filters cityList into searchList, which SearchResultAdapter displays.
 * Every way of picking a city goes through updateCity, which posts a CityMsg on the default
 * EventBus and finishes the activity.
 */
package com.exception.jkao.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.CityListBean
import com.exception.jkao.common.bean.CityMsg
import com.exception.jkao.common.bean.TestBean
import com.exception.jkao.common.util.ImportDB
import com.exception.jkao.common.util.UpdateUtil
import com.exception.jkao.ui.adpater.CityListAdapter
import com.exception.jkao.ui.adpater.GridHeadAdapter
import com.exception.jkao.widget.CharFilter
import com.exception.jkao.widget.EmojiInputFilter
import kotlinx.android.synthetic.main.activity_city_list.*
import org.greenrobot.eventbus.EventBus

class CityListActivity : BaseActivity() {
    private var isDingwei = false
    private val cityListAdapter by lazy { CityListAdapter(this) }
    /**
     * Filled only by initCity and never cleared, so it holds the full city table for the life of
     * the screen.
     */
    private val cityList = mutableListOf<CityListBean>()
    /**
     * Search results are cleared and refilled in place, then the adapter given this list at
     * setNewInstance is notified.
     */
    private val searchList = mutableListOf<CityListBean>()
    private val searchResultAdapter by lazy { SearchResultAdapter() }


    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("选择城市")
        initAdpter()
        initSrarch()
    }

    private fun initSrarch() {
        // An empty click listener makes the result overlay take taps itself, so they do not reach
        // the city list underneath.
        rel_search_result.setOnClickListener { }
        rec_search.layoutManager = LinearLayoutManager(this)
        rec_search.adapter = searchResultAdapter
        searchResultAdapter.setNewInstance(searchList)
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            updateCity(searchResultAdapter.getItem(position))
        }
        ed_search.filters =
            arrayOf<InputFilter>(CharFilter.wnrCharFilter(), EmojiInputFilter())
        ed_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var keyword = s.toString().trim()
                // An empty or whitespace-only keyword hides the overlay and empties the results.
                if (TextUtils.isEmpty(keyword)) {
                    rel_search_result.visibility = View.GONE
                    searchList.clear()
                    searchResultAdapter.notifyDataSetChanged()
                } else {
                    // A lone Latin letter is ignored and leaves the overlay as the previous text
                    // left it; "b" does nothing, while "be" or a single Chinese character starts a
                    // search.
                    if (keyword.length == 1 && keyword.matches("[a-zA-Z]+".toRegex())) return
                    rel_search_result.visibility = View.VISIBLE
                    searchCity(keyword)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun searchCity(keyword: String) {
        // The keyword is lowercased because startsWith is case-sensitive, so it only matches
        // pinyin stored in lowercase. Chinese names match anywhere inside; "州" finds both 广州 and
        // 杭州. A null pinyin or city_cn throws at the !! operator.
        var keyword = keyword.toLowerCase()
        searchList.clear()
        for (i in cityList.indices) {
            var item = cityList[i]
            if (item.pinyin!!.startsWith(keyword) || item.city_cn!!.contains(keyword)) {
                searchList.add(item)
            }
        }
        searchResultAdapter.notifyDataSetChanged()
    }


    private fun initAdpter() {
        indexableLayout.layoutManager = LinearLayoutManager(context)
        indexableLayout.adapter = cityListAdapter
        cityListAdapter.setDatas(initCity())
        cityListAdapter.setOnItemContentClickListener { view, originalPosition, currentPosition, item->
            updateCity(item)
        }

        // Hot cities are listed in the order they appear in cityList, not in the order of the
        // names below. All of them are wrapped in one TestBean for the header grid, which is
        // indexed under "热".
        var data = mutableListOf<TestBean>()
        var hotCities = mutableListOf<CityListBean>()
        cityList.forEach {
            when (it.city_cn) {
                "北京", "上海", "广州", "深圳", "杭州", "南京", "成都", "武汉", "长沙" -> hotCities.add(it)
            }
        }
        data.add(TestBean(hotCities))
        var mHeaderAdapter = GridHeadAdapter("热", "热门城市", data)
        mHeaderAdapter.setOnItemClickListener {
            updateCity(it)
        }
        indexableLayout.addHeaderAdapter(mHeaderAdapter)
    }

    private fun showHintDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("定位服务未打开，请开启定位服务")
            .setNegativeButton("打开") { _, _ ->
                isDingwei = true
                val locationIntent =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(locationIntent)
            }
            .setPositiveButton("取消",null).create()
        dialog.show()
        UpdateUtil.dialogShowcenter(dialog, this)
    }

    /**
     * Appends every row to cityList and returns that same list, so the adapter and the search
     * share one list. Calling it a second time would duplicate every city.
     */
    private fun initCity(): List<CityListBean> {
        val db = ImportDB(this).openDatabase()
        val cursor = db.query(
            "citys_list",
            null,
            null,
            null,
            null,
            null,
            null
        )

        // moveToFirst returns false for an empty table, which leaves cityList empty and the
        // hot-city grid without entries.
        if (cursor.moveToFirst()) { //判断游标是否为空
            do {
                var item = CityListBean()
                // getColumnIndexOrThrow throws IllegalArgumentException if a named column is
                // missing from the table.
                item.city_cn = cursor.getString(cursor.getColumnIndexOrThrow("City_CN"))
                item.province_cn = cursor.getString(cursor.getColumnIndexOrThrow("Province_CN"))
                item.district_cn = cursor.getString(cursor.getColumnIndexOrThrow("Admin_district_CN"))
                item.city_id = cursor.getString(cursor.getColumnIndexOrThrow("City_ID"))
                item.pinyin = cursor.getString(cursor.getColumnIndexOrThrow("City_EN"))
                cityList.add(item)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return cityList
    }

    private fun updateCity(cityListBean: CityListBean) {
        val msg = CityMsg(cityListBean)
        // Only the presence of the "type" extra is checked, not its value; when present, the
        // message is marked with type 1.
        if (intent.hasExtra("type")) {
            msg.type = 1
        }
        EventBus.getDefault().post(msg)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_city_list
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Each search result row shows only the city's Chinese name.
     */
    class SearchResultAdapter : BaseQuickAdapter<CityListBean, BaseViewHolder>(
        R.layout.item_search_result
    ) {


        override fun convert(holder: BaseViewHolder, item: CityListBean) {
            holder.setText(R.id.address, item.city_cn)
        }
    }

    companion object
}
