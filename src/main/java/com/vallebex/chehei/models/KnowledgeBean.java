package com.vallebex.chehei.models;

/**
 * An article of the knowledge classroom.
 */
public class KnowledgeBean {
    public String image;
    public String text;
    public String time;
    public String url;
}
