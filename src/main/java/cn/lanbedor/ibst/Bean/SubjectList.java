/*
 * Groups a list of Subject items under a type name and a numeric type id, and can also carry
 * Subject items paired with BuyInfo. The constructor sets only the type and the items; typeId
 * stays 0 and the pair list stays null until their setters run.
 */
package cn.lanbedor.ibst.Bean;

import android.util.Pair;

import java.util.List;

public class SubjectList {
    private List<Subject> characters;

    private String type;

    private int typeId;

    private List<Pair<Subject, BuyInfo>> subjectBuyInfoList;

    public SubjectList(String type, List<Subject> characters) {
        this.type = type;
        this.characters = characters;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Subject> getCharacters() {
        return characters;
    }

    public void setCharacters(List<Subject> characters) {
        this.characters = characters;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Declared to return Object, so the int typeId is autoboxed to Integer. Callers must cast or
     * unbox it, and comparing two results with == compares references rather than values.
     */
    public Object getTypeId() {
        return typeId;
    }

    public List<Pair<Subject, BuyInfo>> getSubjectBuyInfoList() {
        return subjectBuyInfoList;
    }

    public void setSubjectBuyInfoList(List<Pair<Subject, BuyInfo>> subjectBuyInfoList) {
        this.subjectBuyInfoList = subjectBuyInfoList;
    }
}
