/*
 * Base state for every shape: id, name, color, visibility, selection, bounding box, lazily built
 * properties and a link to an owning SShapeSet. Visibility and selection changes are sent by id to
 * the native view when an SView is set. They are then passed to the parent set, which spreads them
 * over its members and children. ShapeType gives each kind an int code through getValue.
 */
package ht.svbase.model;

import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

/**
 * 描述实体形状
 *
 */
public abstract class SShape implements SObject, Cloneable {

    private SColor color = new SColor();
    /**
     * Stays -1 until setID; every native call here addresses the shape by this id.
     */
    private int id = -1;
    /**
     * 描述实体名称
     */
    private String name;
    /**
     * 描述实体是否被选中.
     */
    private boolean selected = false;
    /**
     * 描述实体类型.
     */
    private ShapeType type = ShapeType.SHAPE_BASE;
    /**
     * true: 在绘制的时候使用index. false: 在绘制的时候不使用index.
     */
    private boolean useIndex = false;
    /**
     * true: 在绘制的时候可见. false: 在绘制的时候不可见.
     */
    private boolean visible = true;

    private SProperties properties;
    /**
     * 边界包围盒.
     */
    private SBox box;

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }

    /**
     * While null, visibility, selection and init-color changes stay local and are not sent to the
     * native side.
     */
    private SView sView;

    /**
     * Object.clone is shallow, so color, box, properties, sView and parent set are shared with the
     * copy. setColor on a clone therefore also recolors the original, because it writes into the
     * shared SColor.
     */
    @Override
    public Object clone() {
        SShape o = null;
        try {
            o = (SShape) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public float getAlpha() {
        return color.A;
    }

    public SBox getBox() {
        return box;
    }

    public SColor getColor() {
        return color;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Created on the first request; the same instance is returned afterwards.
     */
    public SProperties getProperties() {
        if (properties == null) {
            properties = new SProperties();
        }
        return properties;
    }

    public ShapeType getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUseIndex() {
        return useIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBox(float[] floats) {
        this.box = SBox.fromArray(floats);
    }

    public void setBox(SBox box) {
        this.box = box;
    }

    public void setColor(float[] color) {
        this.color.setColor(color);
    }

    /**
     * Copies the components into the existing SColor instead of keeping the argument, so later
     * edits to the argument do not reach this shape.
     */
    public void setColor(SColor color) {
        this.color.R = color.R;
        this.color.G = color.G;
        this.color.B = color.B;
        this.color.A = color.A;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The local flag is set before the parent is called. When the parent set loops over its
     * members and calls back in, its check finds no change and stops the recursion.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            if (sView != null) {
                sView.getModelView().selectShape(getID());
            }
        } else {
            if (sView != null) {
                sView.getModelView().unSelectShape(getID());
            }
        }
        if (getParentCADNode() != null) {
            getParentCADNode().setSelected(selected);
        }
    }

    public void setType(ShapeType shapeType) {
        this.type = shapeType;
    }

    public void setTransparent(float alpha) {
        color.A = alpha;
    }

    /**
     * Updates the flag, the native visibility by id, and then the parent set. If the parent's flag
     * differs, the parent applies the same value to all its shapes and children, so hiding one
     * member of a visible set hides its siblings too.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (sView != null) {
            ShapeNatives.setShapeVisiable(getID(), visible, sView.getNativeViewID());
        }
        if (getParentCADNode() != null) {
            getParentCADNode().setVisible(visible);
        }
    }

    /**
     * Same path as setVisible(boolean), with reSub also passed to the native call.
     */
    public void setVisible(boolean visible, boolean reSub) {
        this.visible = visible;
        if (sView != null) {
            ShapeNatives.setShapeVisiable(getID(), visible, reSub, sView.getNativeViewID());
        }
        if (getParentCADNode() != null) {
            getParentCADNode().setVisible(visible);
        }
    }

    public void useIndex(boolean useIndex) {
        this.useIndex = useIndex;
    }

    /**
     * Set by SShapeSet.addShape; it is the target of upward visibility and selection changes.
     */
    private SShapeSet parentCADNode;

    public SShapeSet getParentCADNode() {
        return parentCADNode;
    }

    public void setParentCADNode(SShapeSet parent) {
        parentCADNode = parent;
    }

    /**
     * Each kind carries the int code returned by getValue, which is the form that native calls
     * such as getViewNotesXMLValue take.
     */
    public enum ShapeType {

        /**
         * 三维曲线: 椭圆圆
         */
        CURVE_ELLIPSE(8),
        /**
         * 三维曲线: 双曲线
         */
        CURVE_HYPERBOLA(11),
        /**
         * 三维曲线: 直线
         */
        CURVE_LINE(9),
        /**
         * 三维曲线: 非均匀有理B样条.
         */
        CURVE_NURBSCURVE(10),
        /**
         * 三维曲线: 抛物线.
         */
        CURVE_PARABOLA(12),
        /**
         * 三维曲线: 多段线.
         */
        CURVE_POLYLINE(7),
        /**
         * 三维曲线: 未知
         */
        CURVE_UNKNOWN(6),
        SHAPE_AXIS_HANDLE(303),
        SHAPE_BASE(1000),
        /**
         * 坐标系
         */
        SHAPE_COORDINATE(-1),
        /**
         * 特征坐标系
         */
        SHAPE_FEATURE_COORDINATE(-2),
        /**
         * 0D : 三维点
         */ SHAPE_POINT(0),

        /**
         * 3D : body
         */ SHAPE_BODY(3),

        /**
         * 1D : 边
         */
        SHAPE_EDGE(1),

        /**
         * 2D : 面
         */
        SHAPE_FACE(2),
        /**
         * 模型
         */
        SHAPE_MODEL(4),

        /**
         * 注释
         */
        SHAPE_NOTE(5),

        /**
         * 针对下面的自定义句柄的基类. * Shape Handle Base Type.
         */
        SHAPE_HANDLE(300),
        /**
         * 测量线的基类.
         */
        SHAPE_MEASURE_BASE(50),
        /**
         * 测量距离的类型.
         */
        SHAPE_MEASURE_DISTANCE(51),
        /**
         * 测量角度的类型.
         */
        SHAPE_MEASURE_ANGLE(52),
        /**
         * 测量属性的类型.
         */
        SHAPE_MEASURE_PROPERTY(53),

        /**
         * 平面句柄.
         */
        SHAPE_PLANE_HANDLE(302),
        SHAPE_POINT_HANDLE(301),

        /**
         * 注释基类.
         */
        SHAPE_NOTE_BASE(200),
        /**
         * 文字注释.
         */
        SHAPE_TEXT_NOTE(202),
        /**
         * 语音注释.
         */
        SHAPE_VOICE_NOTE(201);

        private final int value;

        ShapeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    //设置实体的初始颜色，颜色恢复时使用
    public void setInitColor(SColor color) {
        // Sends the color only to the native side, without changing the local color field; nothing
        // happens without an SView.
        if (sView != null) {
            ShapeNatives.setInitColor(getID(), color, sView.getNativeViewID());
        }
    }
}
