/*
 * Holds an album id and name in private fields with no accessors.
 */
package com.seldezo.androidstudiotemplate.model;

/**
 * コンテンツの所属アルバム
 */
public class Belonging_to {
    private String id;
    private String name;
}
