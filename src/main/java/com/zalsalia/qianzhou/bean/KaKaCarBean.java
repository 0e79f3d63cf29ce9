/*
 * Holds one day's card-game scores in two parts. list1 holds today's values, with challenge
 * details nested one level deeper in Challenge_card, and list2 holds the running totals. Nested
 * classes expose public fields and also getters and setters, so both routes reach the same value.
 * Point values are mostly strings, and total_points is an int.
 */
package com.zalsalia.qianzhou.bean;

public class KaKaCarBean {

    private String day;
    /**
     * The field names list1 and list2 carry no meaning of their own. Only their types tell today's
     * values (list1) apart from the totals (list2).
     */
    private KaKaCarCurrentCredits list1;
    private KaKaCarTotalCredits list2;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public KaKaCarCurrentCredits getList1() {
        return list1;
    }

    public void setList1(KaKaCarCurrentCredits list1) {
        this.list1 = list1;
    }

    public KaKaCarTotalCredits getList2() {
        return list2;
    }

    public void setList2(KaKaCarTotalCredits list2) {
        this.list2 = list2;
    }

    /**
     * Static nested, so it can be created on its own without a KaKaCarBean.
     */
    public static class KaKaCarTotalCredits {

        /**
         * The only int among the totals: it reads 0 when unset, while the three deck values stay
         * null.
         */
        public int total_points;
        public String cognition_card_points;//认知卡“牌组总积分”
        public String video_card_points;//视频卡“牌组总积分”
        public String challenge_points;//闯关卡“牌组最高积分”

        public int getTotal_points() {
            return total_points;
        }

        public void setTotal_points(int total_points) {
            this.total_points = total_points;
        }

        public String getCognition_card_points() {
            return cognition_card_points;
        }

        public void setCognition_card_points(String cognition_card_points) {
            this.cognition_card_points = cognition_card_points;
        }

        public String getVideo_card_points() {
            return video_card_points;
        }

        public void setVideo_card_points(String video_card_points) {
            this.video_card_points = video_card_points;
        }

        public String getChallenge_points() {
            return challenge_points;
        }

        public void setChallenge_points(String challenge_points) {
            this.challenge_points = challenge_points;
        }
    }

    /**
     * Today's values for two card types are public strings. The challenge card data sits in its
     * own nested object.
     */
    public static class KaKaCarCurrentCredits {
        public String today_cognition_card_points;
        public String today_video_card_points;
        /**
         * The only private field in this class, so it can be reached only through its accessors.
         * It is null until set, so callers must check it before reading today's challenge values.
         */
        private Challenge_card challenge_card;

        public String getToday_cognition_card_points() {
            return today_cognition_card_points;
        }

        public void setToday_cognition_card_points(String today_cognition_card_points) {
            this.today_cognition_card_points = today_cognition_card_points;
        }

        public String getToday_video_card_points() {
            return today_video_card_points;
        }

        public void setToday_video_card_points(String today_video_card_points) {
            this.today_video_card_points = today_video_card_points;
        }

        public Challenge_card getChallenge_card() {
            return challenge_card;
        }

        public void setChallenge_card(Challenge_card challenge_card) {
            this.challenge_card = challenge_card;
        }

        /**
         * Both values are strings, including the count of wrong answers, so callers must parse
         * them before comparing.
         */
        public static class Challenge_card {
            public String today_challenge_points;//今日闯关卡得分
            public String today_challenge_wrong_num;//今日错误题目数

            public String getToday_challenge_points() {
                return today_challenge_points;
            }

            public void setToday_challenge_points(String today_challenge_points) {
                this.today_challenge_points = today_challenge_points;
            }

            public String getToday_challenge_wrong_num() {
                return today_challenge_wrong_num;
            }

            public void setToday_challenge_wrong_num(String today_challenge_wrong_num) {
                this.today_challenge_wrong_num = today_challenge_wrong_num;
            }
        }
    }
}
