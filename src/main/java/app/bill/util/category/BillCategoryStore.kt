/*
 * Supplies fixed lists of bill categories, maps a category label to a detail icon resource id, and
 * keeps recent bill labels and the home bill list in preferences as Gson JSON. The category
 * getters and getCategoryIconRes are tied only through the labels and ids they repeat, so a label
 * or icon change has to be made in each list that holds it and in the label map. Saved data goes
 * through PrefsUtil under two keys, "billLabelList" and "billInfoList". Each key has a save method
 * that writes JSON and a get method that reads it back. A get method returns a fresh empty list
 * when its key holds nothing.
 */
package app.bill.util.category

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrera.rryxiem.billdetail.model.BillCategory
import com.norrera.rryxiem.billdetail.model.BillLabel
import com.norrera.rryxiem.billdetail.model.HomeBillState
import common.util.core.PrefsUtil

/**
 * The object holds no fields of its own, so every category getter is a pure function of the code.
 * Its only state is the two preference keys, which belong to the save and get methods below.
 */
object BillCategoryStore {

    /**
     * Each BillCategory is built from two resource ids and a display label. The second id of an
     * entry is the value getCategoryIconRes returns for that label, so a changed icon has to be
     * changed in both places. Every call builds a new list, so callers may change the result
     * without touching later calls.
     */
    fun getGeneralExpenseCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131492995, 2131492996, "伙食费"),
        BillCategory(2131493071, 2131493072, "水果零食"),
        BillCategory(2131493199, 2131493122, "烟酒茶"),
        BillCategory(2131493094, 2131493095, "物业管理"),
        BillCategory(2131493145, 2131493146, "早午晚餐"),
        BillCategory(2131492943, 2131492944, "柴米油盐"),
        BillCategory(2131492966, 2131492967, "房租"),
        BillCategory(2131493063, 2131493064, "水电费"),
        BillCategory(2131492988, 2131492989, "话费"),
        BillCategory(2131493106, 2131493107, "运动健身"),
        BillCategory(2131493104, 2131493105, "休闲娱乐"),
        BillCategory(2131492986, 2131492987, "红包"),
        BillCategory(2131493048, 2131493049, "棋牌"),
        BillCategory(2131493004, 2131493005, "聚会"),
        BillCategory(2131493052, 2131493053, "其他娱乐"),
        BillCategory(2131492935, 2131492936, "白事"),
        BillCategory(2131492990, 2131492991, "婚嫁"),
        BillCategory(2131493038, 2131493039, "妈妈用品"),
        BillCategory(2131492927, 2131492928, "宝宝用品"),
        BillCategory(2131493031, 2131493028, "旅游度假"),
        BillCategory(2131492937, 2131492938, "培训班"),
        BillCategory(2131493123, 2131493124, "医疗护理"),
        BillCategory(2131492925, 2131492926, "宝宝其他"),
        BillCategory(2131492972, 2131492973, "公共交通"),
        BillCategory(2131493131, 2131493132, "医疗费"),
        BillCategory(2131493147, 2131493148, "装修材料"),
        BillCategory(2131493149, 2131493150, "装修工人"),
        BillCategory(2131493002, 2131493003, "家电家具"),
        BillCategory(2131493127, 2131493128, "意外丢失"),
        BillCategory(2131492941, 2131492942, "车贷房贷"),
        BillCategory(2131492977, 2131492978, "各类保险"),
        BillCategory(2131493054, 2131493055, "其他支出"),
    )

    /**
     * "珍藏玩具" reuses the ids of "运动健身" from the other expense lists, and "旅游度假" carries the same
     * pair as everywhere else. getCategoryIconRes returns 2131493107 for both "珍藏玩具" and "运动健身",
     * so their detail icons match.
     */
    fun getHouseholdExpenseCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131492953, 2131492954, "淡定绝育"),
        BillCategory(2131492933, 2131492957, "定期体检"),
        BillCategory(2131493046, 2131492934, "保健药品"),
        BillCategory(2131493125, 2131493047, "清洁工具"),
        BillCategory(2131492956, 2131493126, "疫苗打针"),
        BillCategory(2131493042, 2131493043, "内外驱虫"),
        BillCategory(2131493069, 2131493070, "舒服窝具"),
        BillCategory(2131493020, 2131493021, "可爱服饰"),
        BillCategory(2131492975, 2131492976, "干净碗具"),
        BillCategory(2131493106, 2131493107, "珍藏玩具"),
        BillCategory(2131493026, 2131493027, "零食奖励"),
        BillCategory(2131492997, 2131492998, "户外装备"),
        BillCategory(2131493096, 2131493097, "洗护用品"),
        BillCategory(2131493135, 2131493136, "优质主粮"),
        BillCategory(2131493086, 2131493087, "托运回家"),
        BillCategory(2131493014, 2131493015, "寄养"),
        BillCategory(2131492983, 2131492984, "购置费用"),
        BillCategory(2131493031, 2131493028, "旅游度假"),
    )

    /**
     * Every label here except "利息收入" appears in no other list. Each of their second ids is the
     * value getCategoryIconRes returns for that label. For example, "租赁所得" gives 2131493142.
     */
    fun getBusinessIncomeCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131493151, 2131493152, "主营业务收入"),
        BillCategory(2131493141, 2131493142, "租赁所得"),
        BillCategory(2131492964, 2131492965, "副业收入"),
        BillCategory(2131493084, 2131493085, "退税收入"),
        BillCategory(2131493036, 2131493037, "卖废品"),
        BillCategory(2131493081, 2131493082, "退货退钱"),
        BillCategory(2131493129, 2131493130, "意外来钱"),
        BillCategory(2131493090, 2131493091, "投资收入"),
        BillCategory(2131493030, 2131493029, "利息收入"),
    )

    /**
     * "投资分红" has the same id pair as "股东分红" in getExpenseCategories, and getCategoryIconRes maps
     * both labels to 2131492968. "工资收入" uses the pair that "员工工资" also uses, so both resolve to
     * 2131492985.
     */
    fun getIncomeCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131493120, 2131493121, "银行理财收益"),
        BillCategory(2131493010, 2131493011, "基金收益"),
        BillCategory(2131492981, 2131492982, "股票收益"),
        BillCategory(2131493143, 2131493144, "债券收益"),
        BillCategory(2131492974, 2131492985, "工资收入"),
        BillCategory(2131493016, 2131493017, "经营所得"),
        BillCategory(2131493008, 2131493009, "奖金收入"),
        BillCategory(2131493018, 2131493019, "兼职收入"),
        BillCategory(2131493102, 2131493103, "项目投资收益"),
        BillCategory(2131492969, 2131492968, "投资分红"),
        BillCategory(2131493139, 2131493140, "中奖收入"),
        BillCategory(2131493024, 2131493025, "礼金收入"),
    )

    /**
     * getShortIncomeCategories repeats the first eight entries of this list in this order.
     * Reordering or editing one of those entries therefore needs the same change there. Only
     * "中奖收入" and "加班收入" are left out of the short list.
     */
    fun getCommonIncomeCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131492974, 2131492985, "工资收入"),
        BillCategory(2131493008, 2131493009, "奖金收入"),
        BillCategory(2131493016, 2131493017, "经营所得"),
        BillCategory(2131493030, 2131493029, "利息收入"),
        BillCategory(2131493018, 2131493019, "兼职收入"),
        BillCategory(2131493090, 2131493091, "投资收入"),
        BillCategory(2131493024, 2131493025, "礼金收入"),
        BillCategory(2131493129, 2131493130, "意外来钱"),
        BillCategory(2131493139, 2131493140, "中奖收入"),
        BillCategory(2131493001, 2131493000, "加班收入"),
    )

    /**
     * Several business labels share ids with household labels. "员工工资" shares with "工资收入", "通信费"
     * with "话费", "日常饮食" with "早午晚餐", and "差旅费" with "旅游度假". In each pair getCategoryIconRes
     * returns the same icon for both labels. For example, "差旅费" and "旅游度假" both give 2131493028.
     */
    fun getExpenseCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131493006, 2131493007, "进货支出"),
        BillCategory(2131492939, 2131492940, "包装耗材"),
        BillCategory(2131492974, 2131492985, "员工工资"),
        BillCategory(2131493118, 2131493119, "员工提成"),
        BillCategory(2131492966, 2131492967, "房租"),
        BillCategory(2131493065, 2131493066, "水电煤气"),
        BillCategory(2131493094, 2131493095, "物业管理费"),
        BillCategory(2131493145, 2131493146, "日常饮食"),
        BillCategory(2131493112, 2131493113, "员工福利"),
        BillCategory(2131493116, 2131493117, "员工社保"),
        BillCategory(2131492988, 2131492989, "通信费"),
        BillCategory(2131493108, 2131493109, "油费"),
        BillCategory(2131492931, 2131492932, "办公用品"),
        BillCategory(2131493022, 2131493023, "快递运输费"),
        BillCategory(2131493012, 2131493013, "交通费"),
        BillCategory(2131493031, 2131493028, "差旅费"),
        BillCategory(2131493137, 2131493138, "招待费"),
        BillCategory(2131492929, 2131492930, "办公设备"),
        BillCategory(2131492958, 2131492959, "房产"),
        BillCategory(2131493067, 2131493068, "税费"),
        BillCategory(2131493133, 2131493134, "运营杂费"),
        BillCategory(2131492951, 2131492952, "购车费"),
        BillCategory(2131493153, 2131493154, "做账报税"),
        BillCategory(2131492962, 2131492963, "发票"),
        BillCategory(2131492970, 2131492971, "广告费用"),
        BillCategory(2131493044, 2131493045, "平台推广"),
        BillCategory(2131492969, 2131492968, "股东分红"),
        BillCategory(2131493032, 2131493033, "烂账损失"),
        BillCategory(2131492960, 2131492961, "罚款赔偿"),
        BillCategory(2131493054, 2131493055, "其他支出"),
    )

    /**
     * The first eight entries of getCommonIncomeCategories, in the same order and with the same
     * ids.
     */
    fun getShortIncomeCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131492974, 2131492985, "工资收入"),
        BillCategory(2131493008, 2131493009, "奖金收入"),
        BillCategory(2131493016, 2131493017, "经营所得"),
        BillCategory(2131493030, 2131493029, "利息收入"),
        BillCategory(2131493018, 2131493019, "兼职收入"),
        BillCategory(2131493090, 2131493091, "投资收入"),
        BillCategory(2131493024, 2131493025, "礼金收入"),
        BillCategory(2131493129, 2131493130, "意外来钱"),
    )

    /**
     * "打车租车" carries the ids of "购车费" and "公交打车", and all three labels map to 2131492952 in
     * getCategoryIconRes. "医药费" shares its pair with "医疗费" and "医疗保健", and all three map to
     * 2131493132.
     */
    fun getLivingExpenseCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131493145, 2131493146, "早午晚餐"),
        BillCategory(2131493199, 2131493122, "烟酒茶"),
        BillCategory(2131493071, 2131493072, "水果零食"),
        BillCategory(2131492972, 2131492973, "公共交通"),
        BillCategory(2131493056, 2131493057, "日常用品"),
        BillCategory(2131493065, 2131493066, "水电煤气"),
        BillCategory(2131492966, 2131492967, "房租"),
        BillCategory(2131493094, 2131493095, "物业管理"),
        BillCategory(2131492951, 2131492952, "打车租车"),
        BillCategory(2131493073, 2131493074, "私家车费用"),
        BillCategory(2131493110, 2131493111, "衣服裤子"),
        BillCategory(2131493100, 2131493101, "鞋帽包包"),
        BillCategory(2131493092, 2131493093, "维修保养"),
        BillCategory(2131492988, 2131492989, "话费"),
        BillCategory(2131493031, 2131493028, "旅游度假"),
        BillCategory(2131493131, 2131493132, "医药费"),
        BillCategory(2131493172, 2131492999, "化妆饰品"),
        BillCategory(2131493106, 2131493107, "运动健身"),
        BillCategory(2131493104, 2131493105, "休闲娱乐"),
        BillCategory(2131492947, 2131492948, "宠物宝贝"),
        BillCategory(2131493098, 2131493099, "孝敬长辈"),
        BillCategory(2131493075, 2131493076, "送礼请客"),
        BillCategory(2131493088, 2131493089, "投资亏损"),
        BillCategory(2131493054, 2131493055, "其他支出"),
    )

    /**
     * "理财收入" uses the pair of "投资收入", and "白事收礼" uses the pair of "白事". Their detail icons
     * therefore match: 2131493091 for the first two labels and 2131492936 for the other two.
     */
    fun getFullIncomeCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131492974, 2131492985, "工资收入"),
        BillCategory(2131493008, 2131493009, "奖金收入"),
        BillCategory(2131493016, 2131493017, "经营所得"),
        BillCategory(2131493030, 2131493029, "利息收入"),
        BillCategory(2131493090, 2131493091, "理财收入"),
        BillCategory(2131493024, 2131493025, "礼金收入"),
        BillCategory(2131493129, 2131493130, "意外来钱"),
        BillCategory(2131493040, 2131493041, "满月收礼"),
        BillCategory(2131493001, 2131493000, "加班收入"),
        BillCategory(2131493018, 2131493019, "兼职收入"),
        BillCategory(2131493050, 2131493051, "乔迁收礼"),
        BillCategory(2131493079, 2131493080, "升学收礼"),
        BillCategory(2131492935, 2131492936, "白事收礼"),
        BillCategory(2131492992, 2131492993, "婚嫁收礼"),
        BillCategory(2131493061, 2131493062, "寿辰收礼"),
        BillCategory(2131493139, 2131493140, "中奖收入"),
        BillCategory(2131493016, 2131493017, "经营所得"),
    )

    /**
     * Most entries repeat getLivingExpenseCategories with the same ids. "水电燃气" differs from "水电煤气"
     * only in its label, and getCategoryIconRes lists both labels so each resolves to 2131493066.
     * "超市购物" shares its ids and icon 2131492946 with "日常购物".
     */
    fun getDailyExpenseCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131493145, 2131493146, "早午晚餐"),
        BillCategory(2131493199, 2131493122, "烟酒茶"),
        BillCategory(2131493071, 2131493072, "水果零食"),
        BillCategory(2131492972, 2131492973, "公共交通"),
        BillCategory(2131493056, 2131493057, "日常用品"),
        BillCategory(2131492945, 2131492946, "超市购物"),
        BillCategory(2131493096, 2131493097, "洗护用品"),
        BillCategory(2131493065, 2131493066, "水电燃气"),
        BillCategory(2131492951, 2131492952, "打车租车"),
        BillCategory(2131492937, 2131492938, "培训班"),
        BillCategory(2131493110, 2131493111, "衣服裤子"),
        BillCategory(2131493100, 2131493101, "鞋帽包包"),
        BillCategory(2131492966, 2131492967, "房租"),
        BillCategory(2131492988, 2131492989, "话费"),
        BillCategory(2131493031, 2131493028, "旅游度假"),
        BillCategory(2131493131, 2131493132, "医药费"),
        BillCategory(2131493172, 2131492999, "化妆饰品"),
        BillCategory(2131493106, 2131493107, "运动健身"),
        BillCategory(2131493104, 2131493105, "休闲娱乐"),
        BillCategory(2131492947, 2131492948, "宠物宝贝"),
        BillCategory(2131493098, 2131493099, "孝敬长辈"),
        BillCategory(2131493075, 2131493076, "送礼请客"),
        BillCategory(2131493054, 2131493055, "其他支出"),
    )

    /**
     * The label "定期体检" here carries the ids used for "礼金收入" elsewhere; getCategoryIconRes goes
     * by the label, so the detail icon it returns for "定期体检" is 2131492957, not this entry's
     * second id.
     */
    fun getQuickCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131492949, 2131492950, "宠物寄卖"),
        BillCategory(2131493024, 2131493025, "定期体检"),
        BillCategory(2131493129, 2131493130, "意外来钱"),
        BillCategory(2131493018, 2131493019, "兼职收入"),
        BillCategory(2131493008, 2131493009, "奖金收入"),
    )

    /**
     * "利息支出" shares its ids with "利息收入", and getCategoryIconRes maps both labels to 2131493029.
     */
    fun getOtherExpenseCategories(): List<BillCategory> = arrayListOf(
        BillCategory(2131493088, 2131493089, "投资亏损"),
        BillCategory(2131493030, 2131493029, "利息支出"),
        BillCategory(2131493077, 2131493078, "手续费"),
        BillCategory(2131493145, 2131493146, "早午晚餐"),
        BillCategory(2131493004, 2131493005, "聚会聚餐"),
        BillCategory(2131493094, 2131493095, "房屋物管"),
        BillCategory(2131493065, 2131493066, "水电煤气"),
        BillCategory(2131492988, 2131492989, "通讯网络"),
        BillCategory(2131493071, 2131493072, "水果零食"),
        BillCategory(2131493199, 2131493122, "烟酒茶"),
        BillCategory(2131492945, 2131492946, "日常购物"),
        BillCategory(2131493131, 2131493132, "医疗保健"),
        BillCategory(2131492951, 2131492952, "公交打车"),
        BillCategory(2131493108, 2131493109, "油费"),
        BillCategory(2131493032, 2131493033, "烂账损失"),
        BillCategory(2131493104, 2131493105, "休闲娱乐"),
        BillCategory(2131493059, 2131493060, "人情往来"),
        BillCategory(2131492937, 2131492938, "学习进修"),
        BillCategory(2131493127, 2131493128, "意外丢失"),
        BillCategory(2131493054, 2131493055, "其他支出"),
    )

    // Puts the label first and keeps at most the six most recent ones
    fun saveBillLabel(label: String) {
        // A new Gson is built on every call, so the method keeps no serializer state between
        // saves.
        val gson = Gson()
        // The stored value is a JSON array of BillLabel objects, ordered newest first, because new
        // labels are inserted at index 0 below.
        val labelStr = PrefsUtil.getString("billLabelList")
        // When nothing or an empty string is stored, the list is started with just this label. No
        // size check is needed, since one entry is under the limit.
        if (labelStr.isNullOrEmpty()) {
            val list = ArrayList<BillLabel>()
            list.add(BillLabel(label))
            PrefsUtil.putString("billLabelList", gson.toJson(list))
            return
        }
        // Gson creates an ArrayList for a List type token, so the result can be cast to ArrayList
        // and then modified with add(0, ...).
        val list = gson.fromJson<ArrayList<BillLabel>>(labelStr, object : TypeToken<List<BillLabel>>() {}.type)
        // The check is an exact string comparison on labelContent. If the label is already stored,
        // the method returns before writing, so the saved order and contents stay as they were.
        for (i in 0 until list.size) {
            if (list[i].labelContent == label) {
                return
            }
        }
        // Inserting at the front pushes older labels toward the end, and the trim below then cuts
        // them off.
        list.add(0, BillLabel(label))
        // When the list reaches six or more, only indices 0 to 5 are written. For example, stored
        // [A,B,C,D,E,F] plus G becomes [G,A,B,C,D,E], and F is dropped. subList returns a view of
        // the list, so it is copied into a new ArrayList before serializing.
        PrefsUtil.putString(
            "billLabelList",
            gson.toJson(if (list.size >= 6) ArrayList(list.subList(0, 6)) else list)
        )
    }

    /**
     * The whole stored list is replaced on every call; no entries are merged with what was saved
     * before.
     */
    fun saveBillInfoList(list: List<HomeBillState>) {
        // An empty list is stored as an empty string, not as "[]". getBillInfoList then takes its
        // TextUtils.isEmpty branch and returns a new list without calling Gson.
        if (list.isEmpty()) {
            PrefsUtil.putString("billInfoList", "")
            return
        }
        PrefsUtil.putString("billInfoList", Gson().toJson(list))
    }

    /**
     * Returns the labels in the order saveBillLabel left them, newest first, with at most six
     * entries as long as only that method writes the key.
     */
    fun getBillLabels(): ArrayList<BillLabel> {
        val json = PrefsUtil.getString("billLabelList")
        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing key and a
        // cleared one both give an empty list.
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val listType = object : TypeToken<List<BillLabel>>() {}.type
        // Stored text that is not valid JSON for this type makes Gson throw JsonSyntaxException.
        // No empty list is returned in that case.
        return Gson().fromJson<ArrayList<BillLabel>>(json, listType)
    }

    /**
     * Reads back what saveBillInfoList wrote. Each call deserializes again, so the caller gets its
     * own list to modify.
     */
    fun getBillInfoList(): ArrayList<HomeBillState> {
        val json = PrefsUtil.getString("billInfoList")
        // This branch covers the empty string that saveBillInfoList writes for an empty list, as
        // well as a key that was never set.
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val listType = object : TypeToken<List<HomeBillState>>() {}.type
        // As with getBillLabels, the List type token makes Gson return an ArrayList of
        // HomeBillState. Malformed stored JSON throws instead of yielding an empty result.
        return Gson().fromJson<ArrayList<HomeBillState>>(json, listType)
    }

    // Detail icon resource for a category label
    fun getCategoryIconRes(label: String): Int = when (label) {
        "快递运输费" -> 2131493023
        "私家车费用" -> 2131493074
        "银行理财收益" -> 2131493121
        "主营业务收入" -> 2131493152
        "项目投资收益" -> 2131493103
        "发票" -> 2131492963
        "婚嫁" -> 2131492991
        "寄养" -> 2131493015
        "房产" -> 2131492959
        "房租" -> 2131492967
        "棋牌" -> 2131493049
        "油费" -> 2131493109
        "白事" -> 2131492936
        "税费" -> 2131493068
        "红包" -> 2131492987
        "聚会" -> 2131493005
        "话费" -> 2131492989
        "交通费" -> 2131493013
        "伙食费" -> 2131492996
        "卖废品" -> 2131493037
        "医疗费" -> 2131493132
        "医药费" -> 2131493132
        "培训班" -> 2131492938
        "差旅费" -> 2131493028
        "招待费" -> 2131493138
        "手续费" -> 2131493078
        "水电费" -> 2131493064
        "烟酒茶" -> 2131493122
        "购车费" -> 2131492952
        "通信费" -> 2131492989
        "中奖收入" -> 2131493140
        "人情往来" -> 2131493060
        "保健药品" -> 2131492934
        "债券收益" -> 2131493144
        "乔迁收礼" -> 2131493051
        "优质主粮" -> 2131493136
        "休闲娱乐" -> 2131493105
        "公交打车" -> 2131492952
        "其他娱乐" -> 2131493053
        "其他支出" -> 2131493055
        "公共交通" -> 2131492973
        "内外驱虫" -> 2131493043
        "做账报税" -> 2131493154
        "副业收入" -> 2131492965
        "办公用品" -> 2131492932
        "利息支出" -> 2131493029
        "利息收入" -> 2131493029
        "办公设备" -> 2131492930
        "兼职收入" -> 2131493019
        "化妆饰品" -> 2131492999
        "升学收礼" -> 2131493080
        "加班收入" -> 2131493000
        "医疗保健" -> 2131493132
        "医疗护理" -> 2131493124
        "员工工资" -> 2131492985
        "员工提成" -> 2131493119
        "员工社保" -> 2131493117
        "员工福利" -> 2131493113
        "包装耗材" -> 2131492940
        "可爱服饰" -> 2131493021
        "各类保险" -> 2131492978
        "妈妈用品" -> 2131493039
        "基金收益" -> 2131493011
        "婚嫁收礼" -> 2131492993
        "学习进修" -> 2131492938
        "奖金收入" -> 2131493009
        "宝宝其他" -> 2131492926
        "宝宝用品" -> 2131492928
        "孝敬长辈" -> 2131493099
        "定期体检" -> 2131492957
        "宠物寄卖" -> 2131492950
        "宠物宝贝" -> 2131492948
        "家电家具" -> 2131493003
        "寿辰收礼" -> 2131493062
        "干净碗具" -> 2131492976
        "平台推广" -> 2131493045
        "广告费用" -> 2131492971
        "工资收入" -> 2131492985
        "意外丢失" -> 2131493128
        "意外来钱" -> 2131493130
        "户外装备" -> 2131492998
        "房屋物管" -> 2131493095
        "托运回家" -> 2131493087
        "打车租车" -> 2131492952
        "投资亏损" -> 2131493089
        "投资分红" -> 2131492968
        "投资收入" -> 2131493091
        "早午晚餐" -> 2131493146
        "日常用品" -> 2131493057
        "日常购物" -> 2131492946
        "日常饮食" -> 2131493146
        "旅游度假" -> 2131493028
        "柴米油盐" -> 2131492944
        "水果零食" -> 2131493072
        "水电煤气" -> 2131493066
        "水电燃气" -> 2131493066
        "洗护用品" -> 2131493097
        "淡定绝育" -> 2131492954
        "清洁工具" -> 2131493047
        "满月收礼" -> 2131493041
        "物业管理" -> 2131493095
        "烂账损失" -> 2131493033
        "珍藏玩具" -> 2131493107
        "理财收入" -> 2131493091
        "白事收礼" -> 2131492936
        "疫苗打针" -> 2131493126
        "礼金收入" -> 2131493025
        "租赁所得" -> 2131493142
        "管理分类" -> 2131492980
        "维修保养" -> 2131493093
        "罚款赔偿" -> 2131492961
        "聚会聚餐" -> 2131493005
        "经营所得" -> 2131493017
        "股东分红" -> 2131492968
        "股票收益" -> 2131492982
        "舒服窝具" -> 2131493070
        "装修工人" -> 2131493150
        "装修材料" -> 2131493148
        "衣服裤子" -> 2131493111
        "超市购物" -> 2131492946
        "购置费用" -> 2131492984
        "运动健身" -> 2131493107
        "退税收入" -> 2131493085
        "车贷房贷" -> 2131492942
        "送礼请客" -> 2131493076
        "运营杂费" -> 2131493134
        "进货支出" -> 2131493007
        "退货退钱" -> 2131493082
        "通讯网络" -> 2131492989
        "鞋帽包包" -> 2131493101
        "零食奖励" -> 2131493027
        "物业管理费" -> 2131493095
        else -> 2131493121
    }
}
