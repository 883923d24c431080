/*
 * Describes a subject classification node whose public fields include two lists of the same type,
 * SubjectClassify and SecondClassify, so nodes can nest into a tree of any depth.
 */
package com.brirara.classcirle.bean;

import java.util.List;

/**
 * 科目分类
 */
public class Classifications {
    public String Id;
    public String SubjectName;
    public int Rank;
    public int SQLId;
    public int ShowStatus;
    public String Code;
    public int IsPoints;
    public int CatalogLevelType;
    public String FirstClassifyName;
    public List<Classifications> SubjectClassify;
    public String SecondClassifyName;
    public List<Classifications> SecondClassify;
}
