package com.obvefen.api.receipt.data;

/**
 * Represent one receipt result
 */
public interface ReceiptResult {
	
	/**
	 * Get the point that this item would earn
	 * 
	 * @return the point that this item would earn
	 */
	public int getPoint();
	
	/**
	 * Get the description of this item
	 * 
	 * @return the description of this item
	 */
	public String getDescription();
	
	/**
	 * Get the name of this item
	 * 
	 * @return the name of this item
	 */
	public String getName();
	
	/**
	 * Get the ID of this item
	 * 
	 * @return the ID of this item
	 */
	public String getID();

	/**
	 * Get the price of this item
	 *
	 * @return the price of this item
	 */
	public double getPrice();

	/**
	 * Get the quantity of this item
	 *
	 * @return the quantity of this item
	 */
	public int getQuantity();
	
	/**
	 * Every object already has toString, so this declaration forces nothing on implementers. It
	 * only marks toString as part of the contract.
	 */
	@Override
	public String toString();
}
