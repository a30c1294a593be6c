/*
 * Builds lists of fixed question-and-answer pairs. Each call returns a new ArrayList, so a caller
 * can change its list without affecting later calls.
 */
package unnamed;

import java.util.ArrayList;

/** The fixed texts of MoreQuestionActivity: type "1" shows the red bag guide, any other the FAQ. */
public class QuestionRepository {

    /**
     * Three guide entries about claiming red bags, in display order.
     */
    public static ArrayList<QuestionItem> redBagGuides() {
        ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
        list.add(new QuestionItem("怎样领取红包？", "在全民寻宝地图上找到附近的商家，到商家附近扫描商家的二维码即可领取红包。"));
        list.add(new QuestionItem("为什么扫码领不到红包？", "需要先登录，并且要在商家附近扫码；每天可领取的红包有上限。"));
        list.add(new QuestionItem("红包领到哪里了？", "领到的红包计入“我的余额”，在“红包明细”中可以查看每一笔记录。"));
        return list;
    }

    /**
     * Three entries about withdrawing the balance, in display order.
     */
    public static ArrayList<QuestionItem> commonQuestions() {
        ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
        list.add(new QuestionItem("怎样提现？", "余额满10元后，在“我的余额”中点击提现，填写支付宝账号即可。"));
        list.add(new QuestionItem("提现多久到账？", "提现申请提交后显示“提现处理中”，处理完成后显示“提现成功”。"));
        list.add(new QuestionItem("余额显示异常怎么办？", "请刷新金额或重新登录后再试。"));
        return list;
    }
}
