package com.faceunity.arvideo.entity.core;

/**
 * 原始资源Entity，不包含任何可动画属性
 */

public abstract class ResEntity extends BaseEntity {
}
