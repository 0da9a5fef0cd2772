/*
 * Describes one list entry: a name, an id, a display name, a background colour string and three
 * ints for read state, count and picture. The five-argument constructor fills name, num, pic,
 * isRead and backgroundcolor, while id and show_name stay null until their setters run.
 */
package com.mirito.forbuild.main.model;

public class ProductListBean {
    private String name;
    private String id;
    private int isRead;
    private int num;
    private int pic;

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name( String show_name ) {
        this.show_name = show_name;
    }

    private String show_name;


    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor( String backgroundcolor ) {
        this.backgroundcolor = backgroundcolor;
    }

    private String backgroundcolor;

    public int getIsRead() {
        return isRead;
    }

    /**
     * Stores the given int as isRead unchanged, so any value is kept, not only 0 or 1.
     */
    public void setRead( int read ) {
        this.isRead = read;
    }

    /**
     * Leaves every string null and every int 0, so an entry built this way reports isRead, num and
     * pic as 0.
     */
    public ProductListBean() {
    }

    public ProductListBean( String name, int num, int pic,int isRead,String backgroundcolor ) {
        this.name = name;
        this.num = num;
        this.pic = pic;
        this.isRead = isRead;
        this.backgroundcolor = backgroundcolor;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum( int num ) {
        this.num = num;
    }

    public int getPic() {
        return pic;
    }

    public void setPic( int pic ) {
        this.pic = pic;
    }


}
