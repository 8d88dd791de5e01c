package com.renvanix.plate.events;

//重新获取门禁图片
public class RefreshOpenDoorImg {
}
