/*
 * Holds fixed display data for an IELTS speaking app: picker options for exam year, month and band
 * scores, pronunciation error labels in English and Chinese, feedback texts, promotional blurbs
 * and reading passages. Every member is public static final, so the data is shared and built once
 * when the class loads; the arrays' contents can still be changed, because only the references are
 * final.
 */
package com.obvatro.earlybirdieltsspoken.utils;

/**
 * In the score options, array_allOldScore has eleven entries starting with a not-taken choice,
 * while array_allWillScore has nine starting at 4.5, so the same index means different scores in
 * the two arrays.
 */
public class ArrayData {
    //年份
    public static final String[] array_year = {"2015", "2016", "2017", "2018", "2019"};

    //月份
    public static final String[] array_month = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    //老雅思分数
    public static final String[] array_allOldScore = {"未考", "≤4", "4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8", "≥8"};

    //想要达到的雅思分数
    public static final String[] array_allWillScore = {"4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8", "≥8"};

    //发音错误，汉英标题
    public static final String error_title_fayin = "Mispronunciation 发音错误";

    /**
     * Nine English labels that pair by index with error_fayin_chinese, so entry 0 here and entry 0
     * there describe the same mistake; adding, removing or reordering one array without the other
     * breaks the pairing.
     */
    public static final String[] error_fayin_english = {
            "/r/ does not exist in some words: idea; mediate etc.",
            "Do not know how to pronounce /ʒ/: usually; Asian etc.",
            "/θs/ at the end of the words: paths; months etc.",
            "/m/ and /n/at the end of the words: same; nine etc.",
            "Confusing between /s/ and /θ/ or /ð/: worse/worth/this etc.",
            "Confusing between /e/ and /æ/: bed/bad etc.",
            "Confusing between /e/ and /ai/: pet/bite etc.",
            "Confusing between /v/ and /w/: reverse/window etc.",
            "Confusing between /i:/ and /i/: wheel/will etc."
    };

    /**
     * Must stay the same length as error_fayin_english; each entry is the Chinese version of the
     * English label at the same index.
     */
    public static final String[] error_fayin_chinese = {
            "凭空制造 /r/ 音",
            "不会发 /ʒ/ 音",
            "/θs/ 音在末尾不会发音",
            "/m/ 和 /n/ 音在末尾不会发音",
            "混淆 /s/ /θ/ /ð/ 三者发音",
            "混淆 /e/ /æ/ 两者发音",
            "混淆 /e/ /ai/ 两者发音",
            "混淆 /v/ /w/ 两者发音",
            "混淆 /i:/ /i/ 两者发音"
    };

    //语音语调，汉英标题
    public static final String error_title_yudiao = "Pitch and intonation 语音语调问题";

    /**
     * Four intonation labels, index-aligned with error_yudiao_chinese; for example, index 1 is the
     * misplaced-stress item in both.
     */
    public static final String[] error_yudiao_english = {
            "Lacking of pitch and stressing",
            "Stressing word incorrectly: uNIque/Unique etc.",
            "Lack of slurring and connected speech: an egg; an apple etc.",
            "Over slurring the word: considered; learnt etc."
    };

    /**
     * Chinese counterparts of error_yudiao_english, kept in the same order.
     */
    public static final String[] error_yudiao_chinese = {
            "无抑扬顿挫（模板痕迹略重）",
            "重音位置错误",
            "缺少吞音连读",
            "过度吞音（发音不清晰）"
    };

    //口音问题，汉英标题
    public static final String error_title_kouyin = "Accent problems 口音问题";

    /**
     * Two accent labels, index-aligned with error_kouyin_chinese.
     */
    public static final String[] error_kouyin_english = {
            "Mixed accent",
            "Nonnative-like pronunciation"
    };

    /**
     * Index 1 here matches the nonnative pronunciation entry at index 1 of error_kouyin_english.
     */
    public static final String[] error_kouyin_chinese = {
            "（英美）混合口音",
            "中式英文痕迹过重(Chinglish)"
    };

    //Information Error type
    public static final String error_info2_english = "Try to avoid problems listed below while you talking:";
    /**
     * Chinese version of the lead-in sentence in error_info2_english.
     */
    public static final String error_info2_chinese = "考试的时候可要尽量避免出现这些问题哦：";

    /**
     * Three feedback paragraphs ordered from poorest to best pronunciation, so index 0 is the
     * harshest verdict and index 2 the praise; picking one by level depends on keeping that order.
     */
    public static final String[] error_info_english = {
            "Mate, are you sure you were talking in English? Because it doesn't sound like so. Seriously, if the test is right around the corner, what you still can do to save yourself from failing is to get someone who knows the IELTS criteria to help with your pronunciation, otherwise it will DEADLY hold your overall score back.",
            "Well, it does sound like English… with so many mistakes however! Excellent pronunciation is the foundation upon which you will get a good first impression from the examiner. So you know what will be valuable to you right now? PAIR practices with someone about or above your English level, so he/she would pinpoint your weaknesses.",
            "Beautiful pronunciation, well done! You should be doing great at the speaking test as well. Meanwhile do not forget the most important criterion is \"Fluency\", please keep working on that through me in order to be \"Fluent\" on the real test~"
    };

    /**
     * Chinese versions of error_info_english, matched by index and following the same
     * worst-to-best order.
     */
    public static final String[] error_info_chinese = {
            "同学，你确定你说的是英文？听着可不太像啊。说真的，如果备考时间已经所剩无几，你不想再花1756大洋的话还是赶紧找个懂雅思的小伙伴来帮忙纠下音吧，不然真的很影响你口语部分的整体评分哒。",
            "能听出来说的是英文，但错的也真的有点多呢。地道的发音决定了考官能否对你有良好的第一印象，所以你目前的最佳选择是找个与你英语水平相当或更胜的语伴来陪你练习，才能做到有的放矢哟。",
            "发音不错呢同学，看好你的口语成绩！但与此同时希望你也不要忽视了口语评分标准中最重要的“流利度”才是，经常临幸示例学堂口语复习素材才可以让自己在考场上“滔滔不绝”哦。"
    };

    /**
     * Four promotional blurbs follow, each describing one offer: exam-topic prediction, a personal
     * study plan, a mock speaking test and pronunciation correction.
     */
    public static final String cbl_qianggouinfo_kaotiyuce = "你们知道吗？示例学堂机经研究室的老师们正奔波在全国各地，收集不同城市的官方题库。如果你能精确点儿，再精确点儿…告诉我们你的考试日期和地点（如：5月21日首都师范大学），我们也能精确点儿，再精确点儿…给你一份结合你考试日期和城市的缩小范围版专属预测。";
    public static final String cbl_qianggouinfo_zhuanrenguihua = "你们困惑吗？如果你觉得口语复习没啥方法，学习效率低下，或者遇到了提高分数的瓶颈，我们可以为你量身制作一份属于你自己的口语学习计划。快填写！";
    public static final String cbl_qianggouinfo_kouyumokao = "你们紧张吗？口语练了这么久，是几分的水平？还有什么是需要临场时注意的？我们帮你安排一次口语全真模考吧。如果你不在北京，可以通过电话模考。如果你在北京，可以来一次真人模考。记住，千万别把你的“第一次”留给考官！";
    /**
     * Contains inline HTML font and bold tags, so shown as plain text the tags would appear
     * literally; it has to go through an HTML-aware renderer to show the red bold highlight.
     */
    public static final String cbl_qianggouinfo_yuyinjiuzheng = "你的发音地道吗？语调有抑扬顿挫吗？重音位置准确吗？别担心！示例学堂资深口语测评师随时帮你纠正语音语调，让你一张口就能得到考官青睐。你只需要朗读我们提供的英文句子，录一段30s-60s的音频并提交给我们。<font color='red'><b>每天前20名</b></font>提交录音的烤鸭，我们的老师会通过电话对你的发音进行纠正。还等什么，赶快来纠音吧！";


    /**
     * Six English reading passages; the array's length sets how many exist, so any index into it
     * must stay between 0 and 5.
     */
    public static final String[] yyjz_content = new String[]{
            "The person I’m closest to in my family is definitely my mum, Kate. We’ve always got on and we hardly ever fall out. I know that’s unusual! She’s really out-going and sociable - she’s always going out with friends and colleagues. Everyone thinks she’s good fun. I look up to her because she’s so hard working - she never sits still and she works long hours. ",
            "In western countries, I would say families have become more widely dispersed and less close. People travel more, and then end up living far from their families. I think this is a shame because it means there is a breakdown of communities. I also think that because families are spread over a wider geographical area, elderly people tend to be forgotten and usually live on their own.",
            "People seem to like living independently from each other these days, but I do wonder if that’s the best way. Relying on people is seen as a weakness by some, I think. However, having family nearby is invaluable when you have children, in my opinion. Who else can be called on to babysit at a moment’s notice?",
            "For me, a good friend has to be reliable. I can’t stand being stood up or having my emails and texts ignored. As well as that, a friend should be someone you can have good fun with. There are many things in life to be serious about, but friendship shouldn’t be one of them. I also believe that opposites attract, in friendships just as in romance, so a good friend will most likely be very different from you in many ways.",
            "Friends come and go, but family are always there, whether you like it or not. You can even be rude to your family - not that it’s advisable, of course! - and they will forgive you. But sometimes you’ve known a friend for so long they can become like a family member - you can really be yourself with them and you may even argue quite often, like siblings do.",
            "Well, I definitely find that I have less in common with some friends than I used to. I sometimes wonder what we used to find to talk about. And so you often grow apart from old school friends of old colleagues. The people I feel I have most in common with are friends I met at university. I’m not sure why but we somehow always have lots to talk about."
    };
}
