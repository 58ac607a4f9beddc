/*
 * Groups a list of Sold items under a type name and a numeric type id, and can also carry Sold
 * items paired with BuyInfo through android.util.Pair. The constructor sets only the type and the
 * items; typeId stays 0 and the pair list stays null until their setters run.
 */
package cn.lanbedor.ibst.Bean;

import android.util.Pair;

import java.util.List;

public class SoldList {
    private List<Sold> characters;

    private String type;

    private int typeId;

    private  List<Pair<Sold , BuyInfo>> soldBuyInfoList;

    public SoldList(String type, List<Sold> characters) {
        this.type = type;
        this.characters = characters;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Sold> getCharacters() {
        return characters;
    }

    public void setCharacters(List<Sold> characters) {
        this.characters = characters;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public List<Pair<Sold, BuyInfo>> getSoldBuyInfoList() {
        return soldBuyInfoList;
    }

    public void setSoldBuyInfoList(List<Pair<Sold, BuyInfo>> soldBuyInfoList) {
        this.soldBuyInfoList = soldBuyInfoList;
    }
}
