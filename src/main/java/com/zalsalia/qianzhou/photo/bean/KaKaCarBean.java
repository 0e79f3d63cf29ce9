/*
 * Data holder for one day's credits: list1 carries the points for the current period, including a
 * nested challenge card, and list2 carries the summed totals. Despite their names, list1 and list2
 * are single objects, not collections. Most point values are strings and only total_points is an
 * int. The point fields in the nested classes are public and also have getters and setters, so
 * both routes reach the same value.
 */
package com.zalsalia.qianzhou.photo.bean;

/**
 * 卡卡车信息
 */
public class KaKaCarBean {

    private String day;
    /**
     * Current period points; null until set.
     */
    private KaKaCarCurrentCredits list1;
    /**
     * Summed totals; null until set.
     */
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
     * 本时段积分
     */
    public static class KaKaCarCurrentCredits {
        /**
         * These two values are strings, so a caller must parse them before adding them to
         * anything.
         */
        public String today_cognition_card_points;
        public String today_video_card_points;
        /**
         * today_challenge_points : 0
         * today_challenge_wrong_num : 0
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
         * Holds the challenge points and wrong answer count for the day, both as strings, under
         * the keys shown in the sample above its field.
         */
        public static class Challenge_card {
            public String today_challenge_points;
            public String today_challenge_wrong_num;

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

    /**
     * 积分汇总
     */
      public static class KaKaCarTotalCredits {
        /**
         * total_points is the only int here; the three category values beside it are strings, and
         * no code in this class adds them up or checks them against the total.
         */
        public int total_points;
        public String cognition_card_points;//认知卡积分
        public String video_card_points;//视频卡积分
        public String challenge_points;//关卡积分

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

}
