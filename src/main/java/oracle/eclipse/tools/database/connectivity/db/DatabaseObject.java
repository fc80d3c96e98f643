package oracle.eclipse.tools.database.connectivity.db;

import java.sql.Connection;
import java.util.Objects;

import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;

public class DatabaseObject {
	private String id;
	private String name;
	private String type;
	private String owner;
	private Connection connection;
	private OracleObject oracleObject;

	public DatabaseObject(){
	}

	/**
	 * Splits a dot-separated identifier. For example "$Oracle.package.HR.EMP_PKG" gives type PACKAGE,
	 * owner HR and name EMP_PKG. A builtin takes its name from the third token.
	 */
	public DatabaseObject(String debugClassName){
		String[] tokens = debugClassName.split("\\.");
		if(tokens.length >= 2 && tokens[0].equals("$Oracle")){
			type = tokens[1].toUpperCase();
		}
		if(isBuiltin()){
			if(tokens.length != 3){
				owner = null;
			}
			name	= tokens[2];
		}else{
			// With fewer than four tokens the error is only reported and parsing goes on. With
			// three tokens, owner and name are both the third token; with fewer the owner is null.
			if(tokens.length < 4){
				OraclePlugin.getInstance().handleError(null, this, new RuntimeException("Unexpected oracle identifier!"));
			}
			owner = tokens.length > 2 ? tokens[2] : null;
			name = tokens[tokens.length - 1];	
		}
	}

	public boolean isBuiltin(){
		return "BUILTIN".equals(type);
	}

	public Connection getConnection() {
		return connection;
	}
	public void setConnection(Connection conn) {
		this.connection = conn;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	/**
	 * Drops an argument list, so "proc(a,b)" becomes "proc". A name starting with "(" is kept as
	 * it is.
	 */
	public void setName(String name) {
		if(name.indexOf("(") > 0){
			this.name = name.substring(0,name.indexOf("("));
		}else{
			this.name = name;
		}
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setOracleObject(OracleObject oracleObject){
		this.oracleObject = oracleObject;
	}
	public OracleObject getOracleObject(){
		return this.oracleObject;
	}

	/**
	 * Equality uses only type, owner and id. Name, connection and OracleObject are ignored.
	 */
	public boolean equals(Object another){
		if(another == null){
			return false;
		}

		if(!(another instanceof DatabaseObject)){
			return false;
		}
		DatabaseObject adb = (DatabaseObject)another;
		if(Objects.equals(adb.getType(), getType()) && Objects.equals(adb.getOwner(), getOwner())
				&& Objects.equals(adb.getId(), getId())){
			return true;
		}

		return false;
	}

	/**
	 * Sums the hashes of the same fields equals uses, skipping nulls, so equal objects hash alike.
	 */
	public int hashCode(){
		int hashCode = 0;
		if(getType() != null){
			hashCode += getType().hashCode();
		}
		if(getOwner() != null){
			hashCode += getOwner().hashCode();
		}
		if(getId() != null){
			hashCode += getId().hashCode();
		}

		return hashCode;
	}
}
