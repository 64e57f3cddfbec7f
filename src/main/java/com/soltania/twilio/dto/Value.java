package com.soltania.twilio.dto;

import com.googlecode.charts4j.Color;

/**
 * One value of a chart: its count, the colour it is drawn in, its series label and, for bar
 * charts, the group (x-axis position) it belongs to.
 */
public class Value {
	private int value;
	private Color color;
	private String label;
	private String group;

	public Value(int value, Color color, String label) {
		this(value, color, label, null);
	}

	public Value(int value, Color color, String label, String group) {
		this.value = value;
		this.color = color;
		this.label = label;
		this.group = group;
	}

	public int getValue() {
		return value;
	}

	public Color getColor() {
		return color;
	}

	public String getLabel() {
		return label;
	}

	public String getGroup() {
		return group;
	}
}
