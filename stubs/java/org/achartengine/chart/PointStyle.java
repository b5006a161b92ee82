// Plain stand-in for achartengine (a chart renderer that no registry serves): the point styles the widgets name.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
