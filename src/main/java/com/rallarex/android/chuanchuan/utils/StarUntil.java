/*
 * Maps a month (1 to 12) and a day to a star sign name as Chinese text, in two methods with
 * identical date ranges. One returns the name alone; the other appends a mipmap icon id after an
 * '@'. A change to a range must be made in both.
 */
package com.rallarex.android.chuanchuan.utils;

import com.rallarex.android.chuanchuan.R;

/**
 * 根据生日月日匹配星座
 */

public class StarUntil {

    /**
     * Ranges are tested in calendar order from March 21 and the first match wins. Any pair
     * matching none, including February 19 to March 20 and out-of-range input such as month 0 or
     * 13, falls through to 双鱼座. Days are not checked against month length; 4/19 gives 白羊座 and 4/20
     * gives 金牛座.
     */
    public static String getStarSeat(int mouth,int day){
        String starSeat;
        if( (mouth==3&&day>=21) || (mouth==4&&day<=19)){starSeat="白羊座";
        }else if((mouth==4&&day>=20) || (mouth==5&&day<=20)){starSeat="金牛座";
        }else if((mouth==5&&day>=21) || (mouth==6&&day<=21)){starSeat="双子座";
        }else if((mouth==6&&day>=22) || (mouth==7&&day<=22)){starSeat="巨蟹座";
        }else if((mouth==7&&day>=23) || (mouth==8&&day<=22)){starSeat="狮子座";
        }else if((mouth==8&&day>=23) || (mouth==9&&day<=22)){starSeat="处女座";
        }else if((mouth==9&&day>=23) || (mouth==10&&day<=23)){starSeat="天秤座";
        }else if((mouth==10&&day>=24) || (mouth==11&&day<=22)){starSeat="天蝎座";
        }else if((mouth==11&&day>=23) || (mouth==12&&day<=21)){starSeat="射手座";
        }else if((mouth==12&&day>=22) || (mouth==1&&day<=19)){starSeat="摩羯座";
        }else if((mouth==1&&day>=20 ) || (mouth==2&&day<=18)){starSeat="水瓶座";
        }else{starSeat="双鱼座";
        }
        return starSeat;
    }
    
    /**
     * Returns name + '@' + resource id, e.g. month 8, day 1 gives 狮子座@ followed by the decimal
     * value of R.mipmap.ic_szz; no name contains '@', so splitting at the first '@' recovers both
     * parts.
     */
    public static String getStarNameAndPhoto(int mouth, int day) {
        String starSeat;
        int imgId;
        if ((mouth == 3 && day >= 21) || (mouth == 4 && day <= 19)) {
            starSeat = "白羊座";
            imgId = R.mipmap.ic_by;
        } else if ((mouth == 4 && day >= 20) || (mouth == 5 && day <= 20)) {
            starSeat = "金牛座";
            imgId = R.mipmap.ic_jn;
        } else if ((mouth == 5 && day >= 21) || (mouth == 6 && day <= 21)) {
            starSeat = "双子座";
            imgId = R.mipmap.ic_sz;
        } else if ((mouth == 6 && day >= 22) || (mouth == 7 && day <= 22)) {
            starSeat = "巨蟹座";
            imgId = R.mipmap.ic_jx;
        } else if ((mouth == 7 && day >= 23) || (mouth == 8 && day <= 22)) {
            starSeat = "狮子座";
            imgId = R.mipmap.ic_szz;
        } else if ((mouth == 8 && day >= 23) || (mouth == 9 && day <= 22)) {
            starSeat = "处女座";
            imgId = R.mipmap.ic_cn;
        } else if ((mouth == 9 && day >= 23) || (mouth == 10 && day <= 23)) {
            starSeat = "天秤座";
            imgId = R.mipmap.ic_tp;
        } else if ((mouth == 10 && day >= 24) || (mouth == 11 && day <= 22)) {
            starSeat = "天蝎座";
            imgId = R.mipmap.ic_tx;
        } else if ((mouth == 11 && day >= 23) || (mouth == 12 && day <= 21)) {
            starSeat = "射手座";
            imgId = R.mipmap.ic_ss;
        } else if ((mouth == 12 && day >= 22) || (mouth == 1 && day <= 19)) {
            starSeat = "摩羯座";
            imgId = R.mipmap.ic_mj;
        } else if ((mouth == 1 && day >= 20) || (mouth == 2 && day <= 18)) {
            starSeat = "水瓶座";
            imgId = R.mipmap.ic_sp;
        } else {
            starSeat = "双鱼座";
            imgId = R.mipmap.ic_sy;
        }
        return starSeat + "@" + imgId;
    }
}
