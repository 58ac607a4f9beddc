/*
 * Fixed set of menu entries, each pairing a numeric id, a display name and a sub-type code;
 * getById maps an id back to its entry.
 */
package cn.lanbedor.ibst.Bean;

public enum  EnumMenu {
    MENU_MINE(0,"我的",-1),
    MENU_CHINESE(1,"语文",1),
    MENU_MATH(2,"数学",2),
    MENU_ENGLISH(3,"英语",3),
    MENU_BOOK(4,"绘本儿歌",4),
    MENU_OTHER(5,"创艺",5),
    MENU_FREE(6,"免费",-1),
    MENU_ALL(7,"全部课程",-1),
    MENU_VIP(8,"VIP",6);


    /**菜单编号**/
    private int iId = 0;
    /**具体类型**/
    private int iSubType = 0;
    /**菜单名称**/
    private String iName = "";


    private EnumMenu(int pId, String pName, int pSubType){
        iId = pId;
        iName = pName;
        iSubType = pSubType;
    }

    public int getId(){
        return iId;

    }
    /**
     * Not unique across entries: MENU_MINE, MENU_FREE and MENU_ALL all return -1, so this code
     * cannot identify an entry by itself.
     */
    public int getType(){
        return iSubType;

    }



    public String getValue(){
        return iName;
    }

    /**
     * Scans values() in declaration order and returns the entry whose id equals pId, or null when
     * none matches; for example 8 gives MENU_VIP and 9 gives null.
     */
    public static EnumMenu getById(int pId) {

        for (EnumMenu enumType : EnumMenu.values()) {

            if (enumType.getId() == pId) {

                return enumType;

            }

        }

        return null;

    }






}
