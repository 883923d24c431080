/*
 * Models a three-level classification tree for the find page: a top-level entry with its name,
 * code, rank, show status and IDs holds a list of SecondClassifys, and each of those holds a list
 * of SubjectClassifys. Unlike Classifications, each level has its own type, so the depth is fixed
 * at three. Both nested types are inner classes, so each must be created through an instance of
 * its enclosing class. Fields are public and also have getters and setters, with no checks.
 */
package com.brirara.classcirle.bean;

import java.util.List;

/**
 * 发现页 科目分类
 */
public class ClassificationsForFind {
    /**
     * Id is a String while SQLId is an int; the two are separate values and neither is derived
     * from the other.
     */
    public String Id;
    public String FirstClassifyName;
    public String Code;
    public int Rank;
    public int ShowStatus;
    public int SQLId;
    /**
     * Null until set; getSecondClassify returns the stored list itself.
     */
    public List<SecondClassifys> SecondClassify;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFirstClassifyName() {
        return FirstClassifyName;
    }

    public void setFirstClassifyName(String firstClassifyName) {
        FirstClassifyName = firstClassifyName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        Rank = rank;
    }

    public int getShowStatus() {
        return ShowStatus;
    }

    public void setShowStatus(int showStatus) {
        ShowStatus = showStatus;
    }

    public int getSQLId() {
        return SQLId;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the assignment would
     * set the parameter to itself and leave the field unchanged.
     */
    public void setSQLId(int SQLId) {
        this.SQLId = SQLId;
    }

    public List<SecondClassifys> getSecondClassify() {
        return SecondClassify;
    }

    public void setSecondClassify(List<SecondClassifys> secondClassify) {
        SecondClassify = secondClassify;
    }

    /**
     * Second level of the tree. It is an inner class, so it needs a ClassificationsForFind
     * instance to be created, and its SubjectClassify list is null until set.
     */
    public class SecondClassifys {
        public String Id;
        public String SecondClassifyName;
        public String Code;
        public int Rank;
        public int ShowStatus;
        public int SQLId;
        public List<SubjectClassifys> SubjectClassify;

        public List<SubjectClassifys> getSubjectClassify() {
            return SubjectClassify;
        }

        public void setSubjectClassify(List<SubjectClassifys> subjectClassify) {
            SubjectClassify = subjectClassify;
        }


        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }


        public String getSecondClassifyName() {
            return SecondClassifyName;
        }

        public void setSecondClassifyName(String secondClassifyName) {
            SecondClassifyName = secondClassifyName;
        }


        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }


        public int getRank() {
            return Rank;
        }

        public void setRank(int rank) {
            Rank = rank;
        }


        public int getShowStatus() {
            return ShowStatus;
        }

        public void setShowStatus(int showStatus) {
            ShowStatus = showStatus;
        }


        public int getSQLId() {
            return SQLId;
        }

        public void setSQLId(int SQLId) {
            this.SQLId = SQLId;
        }
    }

    /**
     * Third and deepest level; it has no child list. IsPoints and CatalogLevelType are plain ints
     * with no range check. It is an inner class of ClassificationsForFind, not of SecondClassifys,
     * so it needs only a top-level instance to be created.
     */
    public class SubjectClassifys {
        public String Id;
        public String SubjectName;
        public int Rank;
        public int SQLId;
        public int ShowStatus;
        public String Code;
        public int IsPoints;
        public int CatalogLevelType;

        public int getSQLId() {
            return SQLId;
        }

        public void setSQLId(int SQLId) {
            this.SQLId = SQLId;
        }


        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }


        public String getSubjectName() {
            return SubjectName;
        }

        public void setSubjectName(String subjectName) {
            SubjectName = subjectName;
        }


        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }


        public int getRank() {
            return Rank;
        }

        public void setRank(int rank) {
            Rank = rank;
        }


        public int getShowStatus() {
            return ShowStatus;
        }

        public void setShowStatus(int showStatus) {
            ShowStatus = showStatus;
        }


        public int getIsPoints() {
            return IsPoints;
        }

        public void setIsPoints(int isPoints) {
            IsPoints = isPoints;
        }


        public int getCatalogLevelType() {
            return CatalogLevelType;
        }

        public void setCatalogLevelType(int catalogLevelType) {
            CatalogLevelType = catalogLevelType;
        }
    }
}
