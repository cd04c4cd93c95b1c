package com.norvarel.qkbase.view.activity;

/**空占位类*/
public class EmptyPlaceholder {}
