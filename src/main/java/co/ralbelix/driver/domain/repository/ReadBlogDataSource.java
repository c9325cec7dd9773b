/*
 * Single void call with no arguments for reading the blog.
 */
package co.ralbelix.driver.domain.repository;

public interface  ReadBlogDataSource {

    void readBlog();
}
