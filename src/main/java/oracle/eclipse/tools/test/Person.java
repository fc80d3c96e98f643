package oracle.eclipse.tools.test;

import org.eclipse.swt.graphics.RGB;

/**
 * A row for a table viewer: name, sex, age range (an index into the viewer's list of ranges) and
 * shirt colour.
 */
public class Person {

	private String name;
	private boolean male;
	private Integer ageRange;
	private RGB shirtColor;

	public Person(String name, boolean male, Integer ageRange, RGB shirtColor) {
		this.name = name;
		this.male = male;
		this.ageRange = ageRange;
		this.shirtColor = shirtColor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMale() {
		return male;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	public Integer getAgeRange() {
		return ageRange;
	}

	public void setAgeRange(Integer ageRange) {
		this.ageRange = ageRange;
	}

	public RGB getShirtColor() {
		return shirtColor;
	}

	public void setShirtColor(RGB shirtColor) {
		this.shirtColor = shirtColor;
	}
}
