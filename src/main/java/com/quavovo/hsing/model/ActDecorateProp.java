/*
 * Serializable holder for four decoration goods, border, chair, site and wall, each an
 * ActDecorateGoods.GoodsDTO read and written through plain accessors. Nothing is checked, so any
 * slot stays null until its setter runs. Any non-null GoodsDTO must itself be serializable, or
 * Java serialization of this object throws NotSerializableException.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class ActDecorateProp implements Serializable
{

    private ActDecorateGoods.GoodsDTO border;
    private ActDecorateGoods.GoodsDTO chair;
    private ActDecorateGoods.GoodsDTO site;
    private ActDecorateGoods.GoodsDTO wall;

    public ActDecorateGoods.GoodsDTO getBorder()
    {
        return border;
    }

    public ActDecorateGoods.GoodsDTO getChair()
    {
        return chair;
    }

    public ActDecorateGoods.GoodsDTO getSite()
    {
        return site;
    }

    public ActDecorateGoods.GoodsDTO getWall()
    {
        return wall;
    }

    public void setBorder(ActDecorateGoods.GoodsDTO border)
    {
        this.border = border;
    }

    public void setChair(ActDecorateGoods.GoodsDTO chair)
    {
        this.chair = chair;
    }

    public void setSite(ActDecorateGoods.GoodsDTO site)
    {
        this.site = site;
    }

    public void setWall(ActDecorateGoods.GoodsDTO wall)
    {
        this.wall = wall;
    }
}
