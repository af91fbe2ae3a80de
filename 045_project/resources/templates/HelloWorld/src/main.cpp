#include <iostream>

int main()
{
	std::cout << "Hello from WebAssembly" << std::endl;
	return 0;
}
