/*
 * Maps numeric subject ids to Chinese subject names, with several ids sharing one name. Any id not
 * listed, such as 0, 12 or a negative number, gets the name for other.
 */
package com.lanvano.tinew.util;

public class SubjectNames {

    public static String subjectName(int subjectId) {
        String subjectName = "";
        // The order of cases inside a group does not matter, e.g. ids 1, 9 and 19 all give
        // Chinese, and 2, 10, 14 and 17 all give mathematics.
        switch (subjectId) {
            case 1:
            case 9:
            case 19:
                subjectName = "语文";
                break;
            case 2:
            case 10:
            case 17:
            case 14:
                subjectName = "数学";
                break;
            case 18:
            case 3:
            case 11:
                subjectName = "英语";
                break;
            case 4:
            case 15:
                subjectName = "物理";
                break;
            case 5:
            case 16:
                subjectName = "化学";
                break;
            case 6:
                subjectName = "政治";
                break;
            case 7:
            case 21:
                subjectName = "生物";
                break;
            case 8:
            case 20:
                subjectName = "历史";
                break;
            case 22:
            case 13:
                subjectName = "地理";
                break;
            case 23:
                subjectName = "思想品德";
                break;
            default:
                subjectName = "其它";

        }
        return subjectName;
    }
}
