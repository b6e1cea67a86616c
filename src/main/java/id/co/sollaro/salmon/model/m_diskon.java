/*
 * Declares an empty type with no fields or methods of its own.
 */
package id.co.sollaro.salmon.model;

public class m_diskon {

}
