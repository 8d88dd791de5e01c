package com.renvanix.plate.events;

//用于显示开门图片
public class ShowOpenDoorImg {
}
